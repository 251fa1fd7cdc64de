/*
 * Binds group rows: year title, date, item count, an expand arrow and a group checkbox. Each full
 * bind rebuilds a nested four-column grid backed by a new SelmeVioListAdapter. That child adapter
 * shares this adapter's GroupListener and knows its group position. Partial binds use a payload to
 * refresh a single child or all of them.
 */
package app.selmevio.entity;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decor.HorizontalDividerDecoration;
import app.decor.VerticalDividerDecoration;
import app.ui.base.BaseRecyclerAdapter;
import app.util.UiUtils;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.SelmeVioDetailEntity;

import java.util.List;

public class GroupAdapter extends BaseRecyclerAdapter<List<SelmeVioDetailEntity>, SelmeVioDetailEntity, GroupViewHolder> {

    /**
     * Captured into each child adapter at bind time. A later setListener reaches child rows only
     * when they are rebound, while GroupCheckClickListener reads it at click time.
     */
    public GroupListener listener;
    public interface GroupListener {
        void onGroupChecked(int position, boolean selected);
        void onChildChecked(int groupPosition, int childPosition, boolean selected);
        void onChildClick(int groupPosition, int childPosition, boolean selected);
    }

    public GroupAdapter(@NonNull Context context, @NonNull List<SelmeVioDetailEntity> dataSet) {
        super(context, dataSet);
    }

    public static GroupListener getListener(GroupAdapter adapter) {
        return adapter.listener;
    }

    public void setListener(GroupListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_selmevio_detail_group;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new GroupViewHolder(view);
    }

    @Override
    public void fillViewHolder(GroupViewHolder viewHolder, int position, SelmeVioDetailEntity entity, List<Object> payloads) {
        if (payloads == null) {
            viewHolder.title.setText(entity.getYear());
            viewHolder.date.setText(entity.getDate());
            // Shows the item count, not a byte size.
            viewHolder.size.setText(entity.getSelmeVioEntitys().size() + "");

            // Existing decorations are removed first, or a recycled holder would stack another
            // pair of dividers on every bind.
            while (viewHolder.childList.getItemDecorationCount() > 0) {
                viewHolder.childList.removeItemDecorationAt(0);
            }
            UiUtils.setupRecyclerView(viewHolder.childList, new GridLayoutManager(context, 4));
            viewHolder.childList.addItemDecoration(new VerticalDividerDecoration(
                    ContextCompat.getColor(context, R.color.colorPrimary), 5.0F));
            viewHolder.childList.addItemDecoration(new HorizontalDividerDecoration(
                    ContextCompat.getColor(context, R.color.colorPrimary), 5.0F));
            // The group position lets child click listeners report which group was touched.
            viewHolder.childList.setAdapter(new SelmeVioListAdapter(
                    context, entity.getSelmeVioEntitys(), listener, entity.getFileType(), position));

            GroupCheckClickListener clickListener = new GroupCheckClickListener(this, position, entity);
            viewHolder.checkbox.setOnClickListener(clickListener);
        } else {
            // The first payload must be a list whose element 1 is a child position. For example,
            // [x, 2] calls notifyItemChanged(2, 1), and [x, -1] refreshes every child. A list of
            // size 1 refreshes nothing. An empty payload list or a failed cast lands in the catch
            // block, which refreshes all children.
            try {
                List<Object> args = (List<Object>) payloads.get(0);
                if (args.size() > 1) {
                    int childPos = (Integer) args.get(1);
                    if (childPos != -1) {
                        viewHolder.childList.getAdapter().notifyItemChanged(childPos, 1);
                    } else {
                        viewHolder.childList.getAdapter().notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                viewHolder.childList.getAdapter().notifyDataSetChanged();
            }
        }

        // Runs on every bind: the arrow flips 180° when expanded, and the checkbox shows selected
        // if any item is selected.
        viewHolder.icon.setRotation(entity.isExpand() ? 180 : 0);
        viewHolder.checkbox.setSelected(entity.getAnySelected());
    }
}
