/*
 * Group-list counterpart of SelmeVioAdapter with its own row layout and SelmeVioGroupViewHolder.
 * When payloads is null, a bind loads the entry's file into the icon with Glide, using the default
 * app icon if that throws. It also wires one SelmeVioItemClickListener to both the checkbox and
 * the container. Every bind sets the checkbox from the entity's flag. Callbacks reach a
 * SelmeVioItemListener together with the group index given at construction.
 */
package app.rennebex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseRecyclerAdapter;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.SelmeVioEntity;

import java.io.File;
import java.util.List;

public class SelmeVioGroupAdapter2 extends BaseRecyclerAdapter<List<SelmeVioEntity>, SelmeVioEntity, SelmeVioGroupViewHolder> {


    /**
     * Group index sent with every callback; only the constructor sets it, and -1 is the field
     * default.
     */
    public int selectedIndex = -1;

    public SelmeVioItemListener listener;

    public SelmeVioGroupAdapter2(@NonNull Context context, @NonNull List<SelmeVioEntity> data, SelmeVioItemListener listener, int selectedIndex) {
        super(context, data);
        this.listener = listener;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Static accessors that SelmeVioItemClickListener uses to reach the listener and the group
     * index.
     */
    public static SelmeVioItemListener getListener(SelmeVioGroupAdapter2 adapter) {
        return adapter.listener;
    }

    public static int getSelectedIndex(SelmeVioGroupAdapter2 adapter) {
        return adapter.selectedIndex;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new SelmeVioGroupViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(SelmeVioGroupViewHolder holder, int position, SelmeVioEntity item, List payloads) {
        // When payloads is not null the earlier click listener stays, holding the position and
        // entity from its last full bind.
        if (payloads == null) {  // 无payloads时完整绑定，否则只刷新选中状态
            try {
                com.bumptech.glide.Glide.with(context)
                        .load(new File(item.path))
                        .into(holder.icon);
            } catch (Exception e) {
                // Unlike SelmeVioAdapter, a failed load falls back to the platform default app
                // icon, so a recycled row never keeps a stale image.
                holder.icon.setImageResource(android.R.mipmap.sym_def_app_icon);
            }
            // Position and item are fixed when the listener is made, so insertions or removals
            // need a full bind to keep the reported indices right.
            SelmeVioItemClickListener clickListener = new SelmeVioItemClickListener(this, position, item);
            holder.checkbox.setOnClickListener(clickListener);
            holder.container.setOnClickListener(clickListener);
        }

        // Runs on both bind paths, so the checkbox always reflects the entity's current flag.
        holder.checkbox.setSelected(item.selected);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_deep_clean_group_item2;
    }
}
