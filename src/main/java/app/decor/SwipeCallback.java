/*
 * Connects ItemTouchHelper to a SwipeListener. Each row asks isSwipeable for its adapter position
 * and gets swipe flags for both horizontal directions or none. Drag is never offered, and a
 * finished swipe is reported to the listener by adapter position. Moves the helper reports are
 * passed on as from/to positions and always accepted.
 */
package app.decor;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeCallback extends ItemTouchHelper.Callback {
    public final SwipeListener listener;

    public interface SwipeListener {
        boolean isSwipeable(int position);
        void onMove(int from, int to);
        void onItemSwiped(int position);
    }

    public SwipeCallback(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        if (listener.isSwipeable(position)) {
            // Drag flags are 0 for every row; START|END lets a swipeable row be flung either way.
            return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
        }
        return makeMovementFlags(0, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        listener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move took effect, whatever the listener did
        // with it.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return super.isItemViewSwipeEnabled();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The listener gets the position at the end of the swipe and has to update the adapter, or
        // the swiped row stays off screen.
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }
}
