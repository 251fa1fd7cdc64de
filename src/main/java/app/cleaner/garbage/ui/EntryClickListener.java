/*
 * Click handler for one entry row: it flips the entity's selected flag in place and then reports
 * the new value to the owning adapter's SelectionListener, if one is set.
 */
package app.cleaner.garbage.ui;

import android.view.View;

import com.elrerix.cleaner.entity.GarbageEntity;

public class EntryClickListener implements View.OnClickListener {

    public final GarbageEntryAdapter adapter;
    public final GarbageEntity entity;
    public final int position;

    public EntryClickListener(GarbageEntryAdapter adapter, GarbageEntity entity, int position) {
        this.adapter = adapter;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        entity.selected = !entity.selected;
        if (GarbageEntryAdapter.getListener(adapter) != null) {
            // The group position passed here is the row's adapter position in GarbageGroupAdapter,
            // one more than the group's index in garbageGroups because of the ad row.
            GarbageEntryAdapter.getListener(adapter).onChildSelected(GarbageEntryAdapter.getGroupPosition(adapter), position, entity.selected);
        }
    }
}
