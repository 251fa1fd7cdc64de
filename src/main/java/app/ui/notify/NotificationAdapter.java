/*
 * Binds notification app entries to cards that hold an icon, a title and a toggle, using the row
 * layout that getLayoutId names. The toggle is set on every bind, and the other views only on a
 * full bind.
 */
package app.ui.notify;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.NotificationAppEntity;

import java.util.List;

import app.ui.base.BaseRecyclerAdapter;

public final class NotificationAdapter
    extends
    BaseRecyclerAdapter<List<NotificationAppEntity>, NotificationAppEntity, NotificationViewHolder> {

  public NotificationAdapter(@NonNull Context context,
      @NonNull List<NotificationAppEntity> data) {
    super(context, data);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder createViewHolder(View view) {
    return new NotificationViewHolder(view);
  }

  @Override
  public void fillViewHolder(NotificationViewHolder holder, int position,
      NotificationAppEntity module, List payloads) {
    holder.toggle.setChecked(module.isChecked());
    // A null payload list means a full bind. Any non-null list, even an empty one, updates only
    // the toggle state and keeps the icon, title and click listener from the earlier full bind.
    if (payloads == null) {
      holder.icon.setImageDrawable(module.icon);
      holder.title.setText(module.getTitle());
      holder.card.setOnClickListener(view -> listener.onItemClick(position));
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_notification_permission;
  }
}
