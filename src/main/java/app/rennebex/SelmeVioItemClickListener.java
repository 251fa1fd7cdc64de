/*
 * Handles clicks on one SelmeVioGroupAdapter2 row. A click on the checkbox view flips the entity's
 * selected flag and reports the new state, the group index and the item index through
 * onChildChecked. A click on any other view, such as the container, calls onMoreClicked with the
 * group index. Without a listener on the adapter, clicks do nothing.
 */
package app.rennebex;

import android.view.View;

import com.elrerix.cleaner.entity.SelmeVioEntity;
import com.elrerix.cleaner.widget.CleanCheckbox;

public class SelmeVioItemClickListener implements View.OnClickListener{

    public final SelmeVioGroupAdapter2 adapter;

    /**
     * Adapter position fixed at bind time; it is not updated if the row moves.
     */
    public final int itemPosition;
    public final SelmeVioEntity entity;
    public final int position;

    public SelmeVioItemClickListener(SelmeVioGroupAdapter2 adapter, int position, SelmeVioEntity entity) {
        this.adapter = adapter;
        this.itemPosition = position;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (SelmeVioGroupAdapter2.getListener(adapter) != null) {
            if (v instanceof CleanCheckbox) {
                // The flag flips before the callback so the listener gets the new value; the
                // checkbox view changes only when the adapter binds the row again.
                entity.selected = !entity.selected;
                SelmeVioGroupAdapter2.getListener(adapter).onChildChecked(SelmeVioGroupAdapter2.getSelectedIndex(adapter), itemPosition, entity.selected);
            } else {
                SelmeVioGroupAdapter2.getListener(adapter).onMoreClicked(SelmeVioGroupAdapter2.getSelectedIndex(adapter));
            }
        }
    }
}
