/*
 * Click handler for an item in SelmeVioListAdapter. A click on the CleanCheckbox flips the item's
 * selection and reports onChildChecked. Any other view reports onChildClick without flipping. Both
 * pass the adapter's group position and this item's index.
 */
package app.selmevio.entity;

import android.view.View;

import com.elrerix.cleaner.entity.SelmeVioEntity;
import com.elrerix.cleaner.widget.CleanCheckbox;

public class ChildCheckListener implements View.OnClickListener {

    public final SelmeVioListAdapter adapter;
    public final int position;
    public final SelmeVioEntity entity;
    /**
     * Always equal to position; both are the bind-time item index.
     */
    public final int index;

    public ChildCheckListener(SelmeVioListAdapter parent, int pos, SelmeVioEntity item) {
        adapter = parent;
        position = pos;
        entity = item;
        index = pos;
    }

    @Override
    public void onClick(View view) {
        // Without a listener, the click is ignored entirely and the selection does not change.
        if (SelmeVioListAdapter.getListener(adapter) == null) return;

        if (view instanceof CleanCheckbox) {
            // Flipped before the call so the listener receives the new state.
            entity.selected = !entity.selected;
            SelmeVioListAdapter.getListener(adapter).onChildChecked(
                    SelmeVioListAdapter.getSelectedPosition(adapter), index, entity.selected);
        } else {
            SelmeVioListAdapter.getListener(adapter).onChildClick(
                    SelmeVioListAdapter.getSelectedPosition(adapter), index, entity.selected);
        }
    }
}
