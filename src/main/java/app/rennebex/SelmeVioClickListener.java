/*
 * Handles clicks on one SelmeVioAdapter row. A click on the checkbox view flips the entity's
 * selected flag and reports the new state, the group index and the item index through
 * onChildChecked. A click on any other view, such as the container, calls onMoreClicked with the
 * group index. Without a listener on the adapter, clicks do nothing.
 */
package app.rennebex;

import android.view.View;

import com.elrerix.cleaner.entity.SelmeVioEntity;
import com.elrerix.cleaner.widget.CleanCheckbox;

public class SelmeVioClickListener implements View.OnClickListener{

    public final SelmeVioAdapter adapter;

    /**
     * Adapter position fixed at bind time; it is not updated if the row moves.
     */
    public final int itemPosition;
    public final SelmeVioEntity entity;
    public final int position;

    public SelmeVioClickListener(SelmeVioAdapter adapter, int position, SelmeVioEntity entity) {
        this.adapter = adapter;
        this.itemPosition = position;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (SelmeVioAdapter.getListener(adapter) != null) {
            if (v instanceof CleanCheckbox) {
                // The flag flips before the callback so the listener receives the new value; the
                // checkbox view is not touched here and shows the change only when the adapter
                // binds the row again.
                entity.selected = !entity.selected;
                SelmeVioAdapter.getListener(adapter).onChildChecked(SelmeVioAdapter.getSelectedIndex(adapter), itemPosition, entity.selected);
            } else {
                SelmeVioAdapter.getListener(adapter).onMoreClicked(SelmeVioAdapter.getSelectedIndex(adapter));
            }
        }
    }
}
