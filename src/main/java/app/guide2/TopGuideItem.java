/*
 * Describes the top guide-layer component. getView inflates the top hint layout, sets its own text
 * and attaches a logging click handler. It is anchored to the top and fitted to the end with no
 * offset, and its constructor accepts a width and height but stores only the context.
 */
package app.guide2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blog.www.guideview.Component;
import com.elrerix.cleaner.R;

public class TopGuideItem implements com.blog.www.guideview.Component {


    public Context context;

    public TopGuideItem(int width, int height, Context context) {
        this.context = context;
    }

    // 传入LayoutInflater并返回需要展示的View
    @Override
    public View getView(LayoutInflater inflater) {
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.guide_item_top_pager, null);
        TextView hint = itemView.findViewById(R.id.tv_guide_item_top_hint);
        hint.setText(R.string.ftp_5c638e2ea5f15);

        itemView.setOnClickListener(new TopGuideClickListener(this));
        return itemView;
    }

    @Override
    public int getXOffset() {
        // Zero offsets in both directions leave placement to the anchor and fit settings alone.
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_TOP;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_END;
    }


}
