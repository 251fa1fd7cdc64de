/*
 * Handles clicks on one tile of SelmeVioFirstAdapter. A checkbox click flips the entity's
 * selection and reports it with SelmeVioFirstAdapter.getPosition and the tile position. A click
 * anywhere else reports action type 2. Nothing happens while the adapter has no listener.
 */
package app.selmevio.adapter;

import android.view.View;

import com.elrerix.cleaner.entity.SelmeVioEntity;
import com.elrerix.cleaner.widget.CleanCheckbox;

public class GridItemClickListener implements View.OnClickListener {
    public final SelmeVioFirstAdapter adapter;
    public final int position;
    public final SelmeVioEntity entity;
    public final int index;

    public GridItemClickListener(SelmeVioFirstAdapter adapter, int position, SelmeVioEntity entity) {
        this.adapter = adapter;
        this.position = position;
        this.entity = entity;
        this.index = position;
    }

    @Override
    public void onClick(View v) {
        if (SelmeVioFirstAdapter.getListener(adapter) == null) return;

        if (v instanceof CleanCheckbox) {
            // 勾选触发
            entity.selected = !entity.selected;
            SelmeVioFirstAdapter.getListener(adapter).onChildSelected(SelmeVioFirstAdapter.getPosition(adapter), this.index, entity.selected);
        } else {
            // 整体触发
            SelmeVioFirstAdapter.getListener(adapter).onActionClick(2);
        }
    }
}
