/*
 * Holds the container, icon, name and permission-text views of one threat-app row, looked up by id
 * once when the holder is built. ThreatAppAdapter reaches them through the static getters and
 * gives the container the row's click listener.
 */
package app.threat.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;

public class ThreatViewHolder extends RecyclerView.ViewHolder {

    public ViewGroup container;
    public ImageView icon;
    public TextView name;
    public TextView permission;

    public ThreatViewHolder(@NonNull View itemView) {
        super(itemView);
        // Each lookup is done once here, so later binds reuse these references instead of
        // searching the row again.
        container = itemView.findViewById(R.id.threatItemBackground);
        icon = itemView.findViewById(R.id.threatAppIcon);
        name = itemView.findViewById(R.id.threatAppName);
        permission = itemView.findViewById(R.id.threatAppPermissionTxt);
    }

    public static ImageView getIconView(ThreatViewHolder holder) {
        return holder.icon;
    }

    public static TextView getNameView(ThreatViewHolder holder) {
        return holder.name;
    }

    public static TextView getPermissionView(ThreatViewHolder holder) {
        return holder.permission;
    }

    public static ViewGroup getContainerView(ThreatViewHolder holder) {
        return holder.container;
    }
}
