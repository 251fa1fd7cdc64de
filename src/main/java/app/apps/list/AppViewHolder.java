/*
 * Caches the container, icon and name views of one app-list row, looked up by id once when the
 * holder is built, so AppListAdapter can fill them through the static getters without searching
 * the row again.
 */
package app.apps.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;

public class AppViewHolder extends RecyclerView.ViewHolder {

    public ViewGroup container;
    public ImageView icon;
    public TextView name;

    public AppViewHolder(@NonNull View itemView) {
        super(itemView);
        // findViewById returns null for an id the layout lacks, and the getters pass that null on.
        container = itemView.findViewById(R.id.safeItemBackground);
        icon = itemView.findViewById(R.id.safeAppIcon);
        name = itemView.findViewById(R.id.safeAppName);
    }

    public static ImageView getIconView(AppViewHolder holder) {
        return holder.icon;
    }

    public static TextView getNameView(AppViewHolder holder) {
        return holder.name;
    }

    public static ViewGroup getContainerView(AppViewHolder holder) {
        return holder.container;
    }
}
