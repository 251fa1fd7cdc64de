/*
 * Runnable posted by GarbageGroupAdapter's payload bind to show or hide a group's child list after
 * layout.
 */
package app.cleaner.garbage.ui;

import android.view.View;

import com.elrerix.cleaner.entity.GarbageEntityGroup;

public class GroupVisibilityUpdater implements Runnable {

    public final GroupViewHolder holder;
    public final GarbageEntityGroup group;

    public GroupVisibilityUpdater(
        GarbageGroupAdapter adapter,
        GroupViewHolder holder,
        GarbageEntityGroup group
    ) {
        this.holder = holder;
        this.group = group;
    }

    @Override
    public void run() {
        // Reads group.expanded when it runs, not when it was posted, so a later toggle is still
        // honoured.
        holder.childList.setVisibility(group.expanded ? View.VISIBLE : View.GONE);
    }
}
