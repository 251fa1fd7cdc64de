/*
 * RecyclerView adapter over medal entities. Each row shows the medal icon and name plus an action
 * button whose state and label follow the entity's selected flag. A click on that button goes
 * through MedalClickListener to the base adapter's item-click listener, reporting the row's layout
 * position.
 */
package app.medal;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseRecyclerAdapter;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.MedalEntity;

import java.util.List;

public class MedalAdapter extends BaseRecyclerAdapter<List<MedalEntity>, MedalEntity, MedalViewHolder> {

    public MedalAdapter(@NonNull Context context, @NonNull List<MedalEntity> data) {
        super(context, data);
    }

    /**
     * getListener and getCallback both return the same listener field; MedalClickListener uses the
     * first for its null check and the second for the call.
     */
    public static BaseRecyclerAdapter.OnItemClickListener getListener(MedalAdapter adapter) {
        return adapter.listener;
    }

    public static BaseRecyclerAdapter.OnItemClickListener getCallback(MedalAdapter adapter) {
        return adapter.listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new MedalViewHolder(view);
    }

    @Override
    public void bindViewHolder(MedalViewHolder holder, int position, MedalEntity item, List payloads) {
        holder.icon.setImageResource(item.getImgResId());
        holder.title.setText(item.getName());
        // The selected medal's button is disabled and labelled as the current cover, and every
        // other row stays enabled with the set-profile-picture label. Both enabled state and text
        // are set on each bind, so a recycled row never keeps the previous medal's state.
        holder.action.setEnabled(!item.isSelected());
        if (item.isSelected()) {
            holder.action.setText(R.string.medal_current_cover);
        } else {
            holder.action.setText(R.string.medal_set_profile_picture);
        }
        // A new listener on every bind; it reads the position only at click time, so it stays
        // correct when rows move.
        holder.action.setOnClickListener(new MedalClickListener(this, holder));
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_cleanresult_profile;
    }
}
