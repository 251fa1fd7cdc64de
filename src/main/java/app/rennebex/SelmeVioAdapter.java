/*
 * Adapter for a list of entries that each carry a file path and a selected flag. When payloads is
 * null, a bind loads the entry's file with Glide and wires one SelmeVioClickListener to both the
 * checkbox and the row container. Every bind sets the checkbox from the entity's flag. Clicks
 * reach a SelmeVioItemListener together with selectedIndex, the group index given at construction.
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

public class SelmeVioAdapter extends BaseRecyclerAdapter<List<SelmeVioEntity>, SelmeVioEntity, SelmeVioViewHolder> {

    /**
     * Index passed with every listener callback; only the constructor sets it, and -1 is the field
     * default.
     */
    public int selectedIndex = -1;

    public SelmeVioItemListener listener;

    public SelmeVioAdapter(@NonNull Context context, @NonNull List<SelmeVioEntity> data, SelmeVioItemListener listener, int selectedIndex) {
        super(context, data);
        this.listener = listener;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Static accessors that SelmeVioClickListener uses to reach the listener and the group index.
     */
    public static SelmeVioItemListener getListener(SelmeVioAdapter adapter) {
        return adapter.listener;
    }

    public static int getSelectedIndex(SelmeVioAdapter adapter) {
        return adapter.selectedIndex;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new SelmeVioViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(SelmeVioViewHolder holder, int position, SelmeVioEntity item, List payloads) {
        // When payloads is not null the earlier click listener stays, still holding the position
        // and entity from its last full bind.
        if (payloads == null) {  // 无payloads时完整绑定，否则只刷新选中状态
            try {
                com.bumptech.glide.Glide.with(context)
                        .load(new File(item.path))
                        .into(holder.icon);
            } catch (Exception e) {
            }
            // Position and item are fixed when the listener is made, so after insertions or
            // removals rows need a full bind for clicks to report correct indices.
            SelmeVioClickListener clickListener = new SelmeVioClickListener(this, position, item);
            holder.checkbox.setOnClickListener(clickListener);
            holder.container.setOnClickListener(clickListener);
        }

        // Runs on both bind paths, so the checkbox always reflects the entity's current flag.
        holder.checkbox.setSelected(item.selected);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_deep_clean_item;
    }
}
