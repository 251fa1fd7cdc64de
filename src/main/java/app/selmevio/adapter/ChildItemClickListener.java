/*
 * Handles clicks on one row of AppListAdapter. A checkbox click flips the entity's selection and
 * reports it with the group position and the row position. A click anywhere else reports action
 * type 1. Nothing happens while the adapter has no listener.
 */
package app.selmevio.adapter;

import android.view.View;

import com.elrerix.cleaner.entity.SelmeVioEntity;
import com.elrerix.cleaner.widget.CleanCheckbox;

public class ChildItemClickListener implements View.OnClickListener {

    public final AppListAdapter adapter;
    public final int position;
    public final SelmeVioEntity entity;
    public final int index;

    public ChildItemClickListener(AppListAdapter adapter, int position, SelmeVioEntity entity) {
        this.adapter = adapter;
        this.position = position;
        this.entity = entity;
        this.index = position;
    }

    @Override
    public void onClick(View v) {
        if (AppListAdapter.getListener(adapter) == null) return;

        if (v instanceof CleanCheckbox) {
            // 勾选触发
            entity.selected = !entity.selected;
            AppListAdapter.getListener(adapter).onChildSelected(AppListAdapter.getSelectedPosition(adapter), this.index, entity.selected);
        } else {
            // 整体触发
            AppListAdapter.getListener(adapter).onActionClick(1);
        }
    }
}
