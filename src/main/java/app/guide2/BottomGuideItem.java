/*
 * Describes the bottom guide-layer component. getView inflates the bottom hint layout, sets its
 * text and attaches a logging click handler. The view is anchored to the top and fitted to the
 * start, and its X and Y offsets are derived from the stored pixel width and height, then
 * converted to dp through DeviceUtils.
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

public class BottomGuideItem implements com.blog.www.guideview.Component {

    /**
     * Pixel sizes read only by the offset getters; context is needed for the dp conversion.
     */
    public int width;
    public int height;
    public Context context;

    public BottomGuideItem(int width, int height, Context context) {
        this.width = width;
        this.height = height;
        this.context = context;
    }

    // 传入LayoutInflater并返回需要展示的View
    @Override
    public View getView(LayoutInflater inflater) {
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.guide_item_bottom_pager, null);
        TextView hint = itemView.findViewById(R.id.tv_guide_item_bottom_hint);
        hint.setText(R.string.ftp_5d7f4c65ded28);

        itemView.setOnClickListener(new BottomGuideClickListener(this));
        return itemView;
    }

    @Override
    public int getXOffset() {
        // A third of the width, e.g. a width of 300 px gives 100 px before the dp conversion.
        int offset = width / 3;
        return DeviceUtils.pxToDp(context, offset);
    }

    @Override
    public int getYOffset() {
        // With width 300 and height 100 the difference is 200, halved to 100 px, converted,
        // negated, then 5 is added in dp. The halving is integer division, so an odd difference of
        // 201 also gives 100.
        int gHeight = width - height;
        float offset =  gHeight / 2;

        return DeviceUtils.pxToDp(context, (int) offset) * -1 + 5;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_TOP;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_START;
    }


}
