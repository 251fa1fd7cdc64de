/*
 * Holds the five views of one notification manager row, found by id once in the constructor.
 * NotiManagerAdapter reads them through the static getters, which return the holder's fields as
 * they are, so reassigning a public field changes what the adapter binds.
 */
package app.ui.notify.manager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;

public class NotiManagerViewHolder extends RecyclerView.ViewHolder {

  public View container;

  public ImageView icon;

  public TextView title;

  public TextView subtitle;

  public TextView time;

  /**
   * A field is null when the layout passed in has no view with its id, and its getter then returns
   * null.
   */
  public NotiManagerViewHolder(@NonNull View view) {
    super(view);

    container = view.findViewById(R.id.noti_container);
    icon = view.findViewById(R.id.iv_noti_item_icon);
    title = view.findViewById(R.id.tv_noti_item_title);
    subtitle = view.findViewById(R.id.tv_noti_item_subtitle);
    time = view.findViewById(R.id.tv_noti_item_time);
  }

  public static View getContainer(NotiManagerViewHolder holder) {
    return holder.container;
  }

  public static ImageView getIcon(NotiManagerViewHolder holder) {
    return holder.icon;
  }

  public static TextView getTitle(NotiManagerViewHolder holder) {
    return holder.title;
  }

  public static TextView getSubtitle(NotiManagerViewHolder holder) {
    return holder.subtitle;
  }

  public static TextView getTime(NotiManagerViewHolder holder) {
    return holder.time;
  }
}
