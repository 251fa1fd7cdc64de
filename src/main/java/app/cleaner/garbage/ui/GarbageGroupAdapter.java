/*
 * Shows an ad row at position 0 and one row per entry of the static VersionUpdater.garbageGroups
 * list, each row holding its own nested GarbageEntryAdapter. The selectionMode and allSelected
 * flags decide whether checkboxes, progress spinners and child lists appear, and the click
 * listeners read them through the static getters. The SelectionListener is handed down to every
 * child adapter, so both group and entry clicks report adapter positions, which are group index
 * plus one. A group expand click changes group.expanded and requests a payload bind, which updates
 * the arrow, checkbox and child rows without rebinding the whole row.
 */
package app.cleaner.garbage.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.GarbageEntityGroup;

import java.util.ArrayList;
import java.util.List;

import app.ad.nativeview.NativeAdHolderFactory;
import app.ad.nativeview.NativeAdViewHolder;
import app.util.FileSizeUtils;
import app.util.VersionUpdater;

public class GarbageGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * When false, rows show a progress spinner and hide their checkbox, and expand clicks are
     * ignored.
     */
    public boolean selectionMode = false;
    /**
     * When true, rows show a size of zero, an unchecked box and no child data, and both group
     * click listeners do nothing.
     */
    public boolean allSelected = false;
    /**
     * Child adapters gathered during binds so recycleBitmaps can reach them.
     */
    public List<GarbageEntryAdapter> childAdapters = new ArrayList<>();
    public SelectionListener listener;

    public interface SelectionListener {
        void onChildSelected(int groupPosition, int childPosition, boolean selected);
        void onGroupSelected(int groupPosition, boolean selected);
    }

    public GarbageGroupAdapter(Context context) {
        this.context = context;
    }

    public static boolean isAllSelected(GarbageGroupAdapter adapter) {
        return adapter.allSelected;
    }

    public static SelectionListener getListener(GarbageGroupAdapter adapter) {
        return adapter.listener;
    }

    public static boolean isSelectionMode(GarbageGroupAdapter adapter) {
        return adapter.selectionMode;
    }

    /**
     * An exception from any child stops the loop and is swallowed.
     */
    public void recycleBitmaps() {
        try {
            for (GarbageEntryAdapter adapter : childAdapters) {
                adapter.recycleBitmaps();
            }
        } catch (Exception ignored) {}
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    @Override
    public int getItemCount() {
        // The extra item is the ad row at position 0, so group i sits at position i + 1.
        return VersionUpdater.garbageGroups.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A payload bind handles only the expand toggle from GroupExpandListener; it never reaches
        // the ad row, since that listener adds 1 to a group index.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            GarbageEntityGroup group = VersionUpdater.garbageGroups.get(position - 1);
            groupHolder.arrow.setRotation(group.expanded ? 180f : 0);
            groupHolder.checkbox.setSelected(group.getGroupSelected());
            // Passing payload 1 makes the child adapter take its checkbox-only path for every
            // entry.
            groupHolder.childAdapter.notifyItemRangeChanged(0, group.list.size(), 1);
            // Posting defers the visibility change of the child list until the current layout pass
            // has finished.
            groupHolder.childList.post(new GroupVisibilityUpdater(this, groupHolder, group));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return NativeAdHolderFactory.createHolder(context);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_garbage_group, null);
            return new GroupViewHolder(view, context);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            ((NativeAdViewHolder) holder).templateView.loadAd((Activity) context);
            return;
        }
        if (type == 0) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            // Converts the adapter position to an index in garbageGroups; position 3 reads group
            // 2.
            int p = position - 1;
            GarbageEntityGroup group = VersionUpdater.garbageGroups.get(p);
            groupHolder.title.setText(context.getString(group.nameResId));
            if (allSelected) {
                groupHolder.size.setText(FileSizeUtils.formatFileSize(0L));
                groupHolder.checkbox.setSelected(false);
            } else {
                // Only this branch feeds the child adapter, so with allSelected set the child list
                // keeps whatever data it had before.
                groupHolder.childAdapter.setDatas(group.list);
                groupHolder.childAdapter.setListener(listener);
                // The adapter position, not p, is what entry clicks report, which matches the
                // position + 1 that GroupSelectListener reports.
                groupHolder.childAdapter.setGroupPosition(position);
                groupHolder.size.setText(FileSizeUtils.formatFileSize(group.getGroupSize()));
                groupHolder.checkbox.setSelected(group.getGroupSelected());
            }
            // Both click listeners get the group index p; they add 1 themselves when they need an
            // adapter position.
            groupHolder.checkbox.setOnClickListener(new GroupSelectListener(this, p));
            groupHolder.progress.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
            groupHolder.checkbox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            groupHolder.childList.setVisibility(group.expanded ? View.VISIBLE : View.GONE);
            groupHolder.arrow.setRotation(group.expanded ? 180f : 0);
            groupHolder.container.setOnClickListener(new GroupExpandListener(this, group, groupHolder, p));
            // Called on every group bind, so the adapter of a reused holder is added each time the
            // holder is bound.
            childAdapters.add(groupHolder.childAdapter);
        }
    }

    // Position 0 holds the ad item, the rest are garbage groups.
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 0;
    }
}
