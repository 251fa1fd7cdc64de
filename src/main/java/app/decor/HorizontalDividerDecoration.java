/*
 * Draws a horizontal bar of fixed pixel height between consecutive list rows. getItemOffsets
 * reserves dividerSize pixels above each row, and onDraw paints that gap just below every laid-out
 * child except the last. A row at excludedPosition gets no top gap and no bar above it. Paint
 * color and size are set once in the constructor, the dp width converted to pixels.
 */
package app.decor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DeviceUtils;

public final class HorizontalDividerDecoration extends RecyclerView.ItemDecoration {
    public Paint dividerPaint;
    public int dividerSize;

    /**
     * Adapter position whose row gets neither the top offset nor the bar above it; null means
     * every row gets both.
     */
    public Integer excludedPosition;

    public HorizontalDividerDecoration(@ColorInt int color, float widthDP) {
        dividerPaint = new Paint();
        dividerPaint.setColor(color);
        dividerSize = DeviceUtils.dpToPx(widthDP);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The Integer is unboxed for the comparison, so the null check has to run first or a null
        // value would throw.
        if (excludedPosition != null && excludedPosition == parent.getChildAdapterPosition(view)) return;
        outRect.top = dividerSize;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int cCount = parent.getChildCount();
        int dLeft = parent.getPaddingLeft();
        int dRight = parent.getWidth() - parent.getPaddingRight();
        // Stops one short because a bar is drawn only where a following child's top offset holds
        // it.
        for(int i=0; i<cCount-1; i++){
            // The divider under child i fills the top offset of the next child
            if (excludedPosition != null && excludedPosition == parent.getChildAdapterPosition(parent.getChildAt(i+1))) continue;
            View child = parent.getChildAt(i);
            int dBot = child.getBottom();
            // Bar runs from the child's bottom down by dividerSize, e.g. bottom 200 and size 3
            // fill 200 to 203, the next row's top offset.
            int dTop = dBot + dividerSize;
            c.drawRect(dLeft, dBot, dRight, dTop, dividerPaint);
        }
    }
}
