/*
 * Checkbox handler for a group row: it sets every entity in the group to the opposite of the
 * checkbox's current state and tells the group adapter's listener. It never changes the checkbox
 * itself and does nothing while everything is selected.
 */
package app.cleaner.garbage.ui;

import android.view.View;

import com.elrerix.cleaner.entity.GarbageEntity;
import com.elrerix.cleaner.entity.GarbageEntityGroup;

import app.util.VersionUpdater;

public class GroupSelectListener implements View.OnClickListener {

    public final GarbageGroupAdapter adapter;
    public final int position;

    public GroupSelectListener(
        GarbageGroupAdapter adapter,
        int position
    ) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (GarbageGroupAdapter.isAllSelected(adapter)) return;
        // The new state comes from the view rather than from the entities, so a checked box clears
        // every entry even if only some were selected.
        boolean selected = !v.isSelected();
        GarbageEntityGroup group = VersionUpdater.garbageGroups.get(position);
        for (GarbageEntity entity : group.list) {
            entity.selected = selected;
        }
        if (GarbageGroupAdapter.getListener(adapter) != null) {
            // Adding 1 turns the group index into the adapter position, because of the ad row.
            GarbageGroupAdapter.getListener(adapter).onGroupSelected(position + 1, selected);
        }
    }
}
