/*
 * Holds the views of one app row in the nested app list: the icon, the name, version and size
 * texts, a selection checkbox and the clickable container, each looked up once from the row
 * layout.
 */
package app.selmevio.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.CleanCheckbox;

public class AppItemHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView nameText;
    public TextView versionText;
    public TextView sizeText;
    public CleanCheckbox checkbox;
    public ViewGroup container;

    public AppItemHolder(@NonNull View itemView) {
        super(itemView);

        // AppListAdapter gives the container and the checkbox the same click listener, which tells
        // them apart by whether the clicked view is a CleanCheckbox.
        container = itemView.findViewById(R.id.container);
        icon = itemView.findViewById(R.id.app_icon);
        nameText = itemView.findViewById(R.id.app_name);
        versionText = itemView.findViewById(R.id.app_version);
        sizeText = itemView.findViewById(R.id.app_size);
        checkbox = itemView.findViewById(R.id.select_checkbox);
    }
}
