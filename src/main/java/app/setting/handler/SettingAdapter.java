/*
 * Binds a list of SettingItemEntity rows to item_setting views held by SettingViewHolder, through
 * the create, layout and bind hooks of BaseRecyclerAdapter.
 */
package app.setting.handler;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.SettingItemEntity;

import java.util.List;

import app.ui.base.BaseRecyclerAdapter;

public final class SettingAdapter extends BaseRecyclerAdapter<List<SettingItemEntity>, SettingItemEntity, SettingViewHolder> {

    public SettingAdapter(@NonNull Context context, @NonNull List<SettingItemEntity> items) {
        super(context, items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new SettingViewHolder(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_setting;
    }

    @Override
    public void bindViewHolder(SettingViewHolder viewHolder, int position, SettingItemEntity item, List payloads) {

        // The switch is set on every bind. Only a null payloads list counts as a full bind; any
        // non-null list, even an empty one, updates just the switch.
        viewHolder.switchView.setChecked(item.isChecked());

        // A full bind (no payloads) also sets the texts and the click handler
        if (payloads == null) {
            viewHolder.titleView.setText(item.getTitle());
            viewHolder.subtitleView.setText(item.getSubtitle());
            // A click reports the position captured at the last full bind to the adapter's
            // listener.
            viewHolder.cardView.setOnClickListener(view -> listener.onItemClick(position));
        }
    }
}
