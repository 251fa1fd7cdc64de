/*
 * Holds the four views of one notification permission row. They are looked up by id once, when the
 * holder is made, so NotificationAdapter can set them on each bind without searching the layout.
 */
package app.ui.notify;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;

public class NotificationViewHolder extends RecyclerView.ViewHolder {

  public CardView card;

  public ImageView icon;

  public TextView title;

  public SwitchCompat toggle;

  /**
   * Each field is null if the inflated layout has no view with the matching id.
   */
  public NotificationViewHolder(@NonNull View itemView) {
    super(itemView);
    card = itemView.findViewById(R.id.rv_notification_card_container);
    icon = itemView.findViewById(R.id.notification_row_icon);
    title = itemView.findViewById(R.id.notification_row_title);
    toggle = itemView.findViewById(R.id.notification_row_toggle_btn);
  }
}
