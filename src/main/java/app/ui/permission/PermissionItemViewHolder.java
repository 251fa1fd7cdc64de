/*
 * Holds the card, icon, title, status subtitle and arrow of one permission item. They are found by
 * id once, so PermissionItemAdapter can set their state and visibility on each bind.
 */
package app.ui.permission;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;

public class PermissionItemViewHolder extends RecyclerView.ViewHolder {

  public CardView card;

  public ImageView icon;

  public TextView title;

  public TextView subtitle;

  public ImageView arrow;

  /**
   * On each bind, the adapter makes exactly one of the subtitle and the arrow visible.
   */
  public PermissionItemViewHolder(@NonNull View itemView) {
    super(itemView);
    card = itemView.findViewById(R.id.permission_item_card_container);
    icon = itemView.findViewById(R.id.permission_item_icon);
    title = itemView.findViewById(R.id.permission_item_title);
    subtitle = itemView.findViewById(R.id.permission_item_subtitle);
    arrow = itemView.findViewById(R.id.permission_item_arrow);
  }
}
