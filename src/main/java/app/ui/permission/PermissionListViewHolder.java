/*
 * Holds a permission group's description text and its nested RecyclerView, which
 * PermissionListAdapter fills with a PermissionItemAdapter on each full bind.
 */
package app.ui.permission;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;

public class PermissionListViewHolder extends RecyclerView.ViewHolder {

  public TextView description;

  public RecyclerView list;

  public PermissionListViewHolder(@NonNull View itemView) {
    super(itemView);
    description = itemView.findViewById(R.id.permission_list_description);
    list = itemView.findViewById(R.id.permission_list_rv);
  }
}
