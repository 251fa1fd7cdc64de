/*
 * Group checkbox click handler: sets every item in the group to one selection state, then reports
 * onGroupChecked.
 */
package app.selmevio.entity;

import android.view.View;

import com.elrerix.cleaner.entity.SelmeVioDetailEntity;
import com.elrerix.cleaner.entity.SelmeVioEntity;

public class GroupCheckClickListener implements View.OnClickListener {

    public final GroupAdapter adapter;
    public final int position;
    public final SelmeVioDetailEntity detail;
    public final int index;

    public GroupCheckClickListener(GroupAdapter parent, int pos, SelmeVioDetailEntity detailEntity) {
        adapter = parent;
        position = pos;
        detail = detailEntity;
        index = pos;
    }

    @Override
    public void onClick(View view) {
        if (GroupAdapter.getListener(adapter) == null) return;
        // The new state inverts the checkbox, not the items. GroupAdapter marks the box selected
        // when any item is selected, so a click on a partly selected group clears all its items.
        boolean selected = !view.isSelected();
        for (SelmeVioEntity entity : detail.getSelmeVioEntitys()) {
            entity.selected = selected;
        }
        // Items are updated before the listener runs, so it sees the final state.
        GroupAdapter.getListener(adapter).onGroupChecked(index, selected);
    }
}
