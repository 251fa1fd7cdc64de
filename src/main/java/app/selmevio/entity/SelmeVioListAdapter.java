/*
 * Shows entities as image tiles, loading the file at each entity's path into the tile icon with
 * Glide. Clicks go through ChildCheckListener, and the group listener and group position are
 * exposed through the static getters.
 */
package app.selmevio.entity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.SelmeVioEntity;

import java.io.File;
import java.util.List;

import app.ui.base.BaseRecyclerAdapter;

public class SelmeVioListAdapter extends BaseRecyclerAdapter<List<SelmeVioEntity>, SelmeVioEntity, ImageViewHolder> {

    // 类型
    public int mode = 0;
    /**
     * Position of the enclosing group, returned by getSelectedPosition.
     */
    public int selectedPosition = -1;
    public GroupAdapter.GroupListener listener;

    public SelmeVioListAdapter(@NonNull Context context, @NonNull List<SelmeVioEntity> data, GroupAdapter.GroupListener listener, int mode, int selectedPosition) {
        super(context, data);
        this.listener = listener;
        this.mode = mode;
        this.selectedPosition = selectedPosition;
    }

    public static GroupAdapter.GroupListener getListener(SelmeVioListAdapter adapter) {
        return adapter.listener;
    }

    public static int getSelectedPosition(SelmeVioListAdapter adapter) {
        return adapter.selectedPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new ImageViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_deep_clean_first;
    }

    @Override
    public void bindViewHolder(ImageViewHolder holder, int position, SelmeVioEntity entity, List payloads) {
        if (payloads == null) {
            // An exception while starting the image load is ignored, so the badge and click
            // handling are still set.
            try {
                com.bumptech.glide.Glide.with(context)
                        .load(new File(entity.path))
                        .into(holder.icon);
            } catch (Exception ignore) {
            }

            // Only mode 3 changes the badge here, making it visible.
            if (mode == 3) {
                holder.badge.setVisibility(View.VISIBLE);
            }

            // 点击事件
            View.OnClickListener onClickListener = new ChildCheckListener(this, position, entity);
            holder.checkbox.setOnClickListener(onClickListener);
            holder.container.setOnClickListener(onClickListener);
        }
        // Updated on every bind, so a bind with payloads refreshes only the checkbox.
        holder.checkbox.setSelected(entity.selected);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }
}
