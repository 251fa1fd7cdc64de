/*
 * Describes the middle guide-layer component. getView inflates the top hint layout with its own
 * text and a logging click handler. The view is anchored to the top and fitted to the end; its X
 * offset is minus half the width and its Y offset uses the same width-minus-height formula as the
 * bottom item, all converted from px to dp.
 */
package app.guide2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blog.www.guideview.Component;
import com.elrerix.cleaner.R;

import app.util.DeviceUtils;

public class MiddleGuideItem implements com.blog.www.guideview.Component {

    public int width;
    public int height;
    public Context context;

    public MiddleGuideItem(int width, int height, Context context) {
        this.width = width;
        this.height = height;
        this.context = context;
    }

    // 传入LayoutInflater并返回需要展示的View
    @Override
    public View getView(LayoutInflater inflater) {
        // Reuses the top hint layout and view id, so only the text set next tells this item apart
        // from TopGuideItem.
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.guide_item_top_pager, null);
        TextView hint = itemView.findViewById(R.id.tv_guide_item_top_hint);
        hint.setText(R.string.ftp_5cc199c227a40);

        itemView.setOnClickListener(new MiddleGuideClickListener(this));
        return itemView;
    }

    @Override
    public int getXOffset() {
        // Half the width, e.g. a width of 300 px gives 150 px, which is converted to dp and then
        // negated.
        int offset = width / 2;
        return DeviceUtils.pxToDp(context, offset) * - 1;
    }

    @Override
    public int getYOffset() {
        // Width 300 and height 100 give a difference of 200, halved to 100 px, converted, negated,
        // plus 5 dp; integer division drops the half on an odd difference.
        int gHeight = width - height;
        float offset =  gHeight / 2 ;

        return DeviceUtils.pxToDp(context, (int) offset) * -1 + 5;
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
