/*
 * Binds a list of SelmeVioEntity files to grid cells. Each cell shows the file loaded by Glide and
 * a checkbox. The adapter keeps the group listener and its own group position so that click
 * handlers can report back. Full binds set the image and click handlers. Every bind syncs the
 * checkbox with item.selected.
 */
package app.selmevio.adapter;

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
import com.bumptech.glide.Glide;

/**
 * 深度清理第一类数据适配器
 */
public class SelmeVioFirstAdapter extends BaseRecyclerAdapter<List<SelmeVioEntity>, SelmeVioEntity, SelmeVioFirstHolder> {

    /**
     * Receives selection and action events from this list's cells; it may be null.
     */
    public CategoryGroupAdapter.ItemActionListener listener;
    /**
     * Index of this list's group in the parent list. It is -1 until the constructor sets it.
     */
    public int position = -1;

    public SelmeVioFirstAdapter(@NonNull Context context, @NonNull List<SelmeVioEntity> dataList, CategoryGroupAdapter.ItemActionListener listener, int position) {
        super(context, dataList);
        this.listener = listener;
        this.position = position;
    }

    public static CategoryGroupAdapter.ItemActionListener getListener(SelmeVioFirstAdapter adapter) {
        return adapter.listener;
    }

    public static int getPosition(SelmeVioFirstAdapter adapter) {
        return adapter.position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new SelmeVioFirstHolder(view);
    }

    @Override
    public void fillViewHolder(SelmeVioFirstHolder holder, int position, SelmeVioEntity item, List<Object> payloads) {
        if (payloads == null) {
            try {
                // A load failure is swallowed, and the icon keeps whatever it showed before.
                Glide.with(context).load(new File(item.path)).into(holder.icon);
            } catch (Exception ignored) {
            }
            // One handler serves both the checkbox and the cell, with this bind's position and
            // item.
            GridItemClickListener clickListener = new GridItemClickListener(this, position, item);
            holder.checkBox.setOnClickListener(clickListener);
            holder.container.setOnClickListener(clickListener);
        }
        // This runs outside the full-bind branch, so payload-only binds still refresh the check
        // state.
        holder.checkBox.setSelected(item.selected);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.daping_deep_clean_first_item;
    }
}
