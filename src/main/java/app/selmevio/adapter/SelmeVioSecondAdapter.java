/*
 * Binds SelmeVioEntity rows for the second list. The file is shown through Glide, with a default
 * app icon if loading throws. Each row's checkbox and container share one
 * SelmeVioFirstClickListener. That listener reports selection through the group listener, using
 * this adapter's position field as the group index.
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

public class SelmeVioSecondAdapter extends BaseRecyclerAdapter<List<SelmeVioEntity>, SelmeVioEntity, SelmeVioSecondHolder> {

    /**
     * Read directly by SelmeVioFirstClickListener. When it is null, clicks do nothing.
     */
    public CategoryGroupAdapter.ItemActionListener listener;
    /**
     * Group index passed as the first argument of onChildSelected. It is -1 until the constructor
     * sets it.
     */
    public int position = -1;

    public SelmeVioSecondAdapter(@NonNull Context context, @NonNull List<SelmeVioEntity> dataList, CategoryGroupAdapter.ItemActionListener listener, int position) {
        super(context, dataList);
        this.listener = listener;
        this.position = position;
    }

    public static CategoryGroupAdapter.ItemActionListener getListener(SelmeVioSecondAdapter adapter) {
        return adapter.listener;
    }

    public static int getPosition(SelmeVioSecondAdapter adapter) {
        return adapter.position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new SelmeVioSecondHolder(view);
    }

    @Override
    public void fillViewHolder(SelmeVioSecondHolder holder, int position, SelmeVioEntity item, List<Object> payloads) {
        if (payloads == null) {
            try {
                Glide.with(context).load(new File(item.path)).into(holder.icon);
            } catch (Exception ignored) {
                // Only exceptions thrown while starting the load reach this fallback.
                holder.icon.setImageResource(android.R.mipmap.sym_def_app_icon);
            }
            // SelmeVioFirstClickListener takes a SelmeVioSecondAdapter, so it is the click
            // handler for this list.
            SelmeVioFirstClickListener clickListener = new SelmeVioFirstClickListener(this, position, item);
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
        return R.layout.daping_deep_clean_second_item;
    }
}
