/*
 * A LinearLayout that, in horizontal mode with an exact width, shrinks its first ellipsizing
 * TextView so that the row fits. It measures the children first to find the overflow, caps that
 * TextView's max width by it, and then lets the normal LinearLayout measure run with the new cap.
 */
package com.elrerix.cleaner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EllipsizeLayout extends LinearLayout {


    public EllipsizeLayout(Context context) {
        super(context);
    }

    public EllipsizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //只处理横向，且是确定大小
        if ((getOrientation() == HORIZONTAL) &&
                (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY)) {
            // This is used as a flag: once it is nonzero, the shrinking step is skipped.
            int needMeasureWidthCount = 0;
            TextView textViewEllipsizeEnd = null;
            View view = null;
            int childCount = getChildCount();
            int getMeasuredWidth = 0;
            for (int i = 0; i < childCount; i++) {
                // After a child with weight is seen, the loop stops, because weighted widths
                // cannot be summed this way.
                if (needMeasureWidthCount > 0) {
                    break;
                }
                view = getChildAt(i);
                if ((view != null) && (view.getVisibility() != GONE)) {
                    if (view instanceof TextView) {
                        TextView textView = (TextView)view;
                        // Only the first visible TextView with an ellipsize mode is chosen. Its
                        // cap is reset to unlimited so it measures at its natural width before it
                        // is shrunk again.
                        if ((textView.getEllipsize() != null) && (textViewEllipsizeEnd == null)) {
                            textView.setMaxWidth(Integer.MAX_VALUE);
                            textViewEllipsizeEnd = textView;
                        }
                    }
                    LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                    needMeasureWidthCount |= ((layoutParams.weight > 0) ? 1 : 0);

                    // Each child is measured as if the whole width were free, so the sum shows how
                    // far the row overflows.
                    this.measureChildWithMargins(view,
                            widthMeasureSpec, 0, heightMeasureSpec,
                            0);

                    // The widths are summed including horizontal margins.
                    getMeasuredWidth += view.getMeasuredWidth()
                            + layoutParams.leftMargin + layoutParams.rightMargin;
                }
            }
            //没有可省略的TextView或总宽度为0时不处理
            needMeasureWidthCount |= ((textViewEllipsizeEnd == null) || (getMeasuredWidth == 0)) ? 1 : 0;

            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // The TextView's cap is cut by the overflow. For example, with width 300, a total of
            // 380 and the text at 200, the cap becomes 120. An overflow larger than the text
            // clamps the cap to 0.
            if (needMeasureWidthCount == 0 && getMeasuredWidth > widthSize) {
                int maxPx = textViewEllipsizeEnd.getMeasuredWidth() - (getMeasuredWidth - widthSize);
                textViewEllipsizeEnd.setMaxWidth(maxPx >= 0 ? maxPx : 0);
            }
        }

        // This always runs, so the final layout uses the cap set above, or no change in the other
        // cases.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
