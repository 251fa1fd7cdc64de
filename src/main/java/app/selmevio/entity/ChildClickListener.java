/*
 * Click handler for ChildAdapter rows. How it reacts depends on the adapter's fileType. It reads
 * the listener when the click happens, not when it is created.
 */
package app.selmevio.entity;

import android.view.View;

import com.elrerix.cleaner.entity.SelmeVioEntity;
import com.elrerix.cleaner.widget.CleanCheckbox;

public class ChildClickListener implements View.OnClickListener {

    public final ChildAdapter adapter;
    public final int position;
    public final SelmeVioEntity entity;
    public final int index;

    public ChildClickListener(ChildAdapter parent, int pos, SelmeVioEntity item) {
        adapter = parent;
        position = pos;
        entity = item;
        index = pos;
    }

    @Override
    public void onClick(View view) {
        if (ChildAdapter.getListener(adapter) == null) return;

        // For any type but 4, a click on either the checkbox or the row flips selection. A tap on
        // a media thumbnail therefore selects it.
        if (ChildAdapter.getFileType(adapter) != 4) {
            entity.selected = !entity.selected;
            ChildAdapter.getListener(adapter).onItemChecked(index, entity.selected);
            return;
        }

        // For type 4, only the checkbox flips selection. A row tap reports onItemClick with the
        // unchanged state.
        if (view instanceof CleanCheckbox) {
            entity.selected = !entity.selected;
            ChildAdapter.getListener(adapter).onItemChecked(index, entity.selected);
        } else {
            ChildAdapter.getListener(adapter).onItemClick(position, entity.selected);
        }
    }
}
