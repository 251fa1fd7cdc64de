/*
 * Draws vertical bars of fixed pixel width between side-by-side list items. getItemOffsets
 * reserves dividerSize pixels left of every item, and onDraw fills the strip right after each
 * child but the last, from the parent's top padding to its bottom padding edge. No position can be
 * excluded here.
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

public final class VerticalDividerDecoration extends RecyclerView.ItemDecoration {
    public Paint dividerPaint;
    public int dividerSize;

    public VerticalDividerDecoration(@ColorInt int color, float widthDP) {
        dividerPaint = new Paint();
        dividerPaint.setColor(color);
        dividerSize = DeviceUtils.dpToPx(widthDP);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets the left offset, the first one too, so the first item is inset with
        // nothing drawn in its gap.
        outRect.left = dividerSize;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int cCount = parent.getChildCount();
        int dTop = parent.getPaddingTop();
        int dBot = parent.getHeight() - parent.getPaddingBottom();
        for(int i=0; i<cCount-1; i++){
            View child = parent.getChildAt(i);
            // E.g. a child right edge of 300 with size 2 fills x 300 to 302, the next item's left
            // offset.
            int dLeft = child.getRight();
            int dRight = dLeft + dividerSize;
            c.drawRect(dLeft, dTop, dRight, dBot, dividerPaint);
        }
    }
}
