/*
 * Handles the select-all checkbox and the expand toggle of one group card. The checkbox sets every
 * entity in the group to one state and reports it through onGroupSelected. The toggle reports
 * onActionClick with a type mapped from the group's name resource: 1 to 4 for the four known
 * groups, and -1 for any other.
 */
package app.selmevio.adapter;

import android.view.View;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.SelmeVioEntity;
import com.elrerix.cleaner.entity.SelmeVioEntityGroup;
import com.elrerix.cleaner.widget.CleanCheckbox;

import java.util.List;

public class GroupHeaderClickListener implements View.OnClickListener {

    public final int position;
    public final CategoryGroupAdapter adapter;
    public final int groupIndex;
    public final SelmeVioEntityGroup group;

    public GroupHeaderClickListener(CategoryGroupAdapter adapter, int groupIndex, SelmeVioEntityGroup group) {
        this.adapter = adapter;
        this.groupIndex = groupIndex;
        this.group = group;
        this.position = groupIndex;
    }

    @Override
    public void onClick(View view) {
        if (CategoryGroupAdapter.getListener(adapter) == null) return;

        if (view instanceof CleanCheckbox) {
            // The new state is the opposite of what the checkbox shows, and it shows selected when
            // any entity is selected. With 1 of 3 entities selected, a click clears all 3; with
            // none selected, it selects all 3.
            boolean selected = !view.isSelected();
            // Entities are read from the adapter's current data at this position, not from the
            // captured group.
            for (SelmeVioEntity entity : ((SelmeVioEntityGroup) ((List) CategoryGroupAdapter.getGroups(adapter)).get(this.position)).list) {
                entity.selected = selected;
            }
            CategoryGroupAdapter.getListener(adapter).onGroupSelected(this.position, selected);
        } else {
            final int nameResId = group.nameResId;
            int type = -1;
            if (nameResId == R.string.useless_apk_clean) {
                type = 1;
            } else if (nameResId == R.string.str_moblie_screenshot) {
                type = 2;
            } else if (nameResId == R.string.str_oblivion_video) {
                type = 3;
            } else if (nameResId == R.string.str_oblivion_audio) {
                type = 4;
            }
            CategoryGroupAdapter.getListener(adapter).onActionClick(type);
        }
    }
}
