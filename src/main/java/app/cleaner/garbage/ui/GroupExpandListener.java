/*
 * Click handler for a group row's header that toggles whether the group's entries are shown. It
 * acts only in selection mode, never for the occupied memory group, and not while everything is
 * selected. It then asks the adapter for a payload bind, which refreshes the arrow and the child
 * list's visibility.
 */
package app.cleaner.garbage.ui;

import android.view.View;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.GarbageEntityGroup;

public class GroupExpandListener implements View.OnClickListener {

    public final GarbageGroupAdapter adapter;
    public final GarbageEntityGroup group;
    public final GroupViewHolder holder;
    public final int position;

    public GroupExpandListener(
        GarbageGroupAdapter adapter,
        GarbageEntityGroup group,
        GroupViewHolder holder,
        int position
    ) {
        this.adapter = adapter;
        this.group = group;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Outside selection mode the click is ignored, so groups cannot be opened while they are
        // still showing a spinner.
        if (!GarbageGroupAdapter.isSelectionMode(adapter)) return;
        // This group is never expanded.
        if (group.nameResId == R.string.str_occupy_memory) return;
        if (GarbageGroupAdapter.isAllSelected(adapter)) return;
        group.expanded = !group.expanded;
        holder.arrow.setRotation(180f);
        // Payload 1 sends the adapter down its partial bind path; adding 1 skips the ad row, so
        // group 0 refreshes position 1.
        adapter.notifyItemChanged(position + 1, 1);
    }
}
