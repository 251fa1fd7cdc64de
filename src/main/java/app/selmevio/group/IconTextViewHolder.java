/*
 * Holds the icon, title and subtitle views of one group header row bound by GroupHeaderAdapter.
 */
package app.selmevio.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;

public class IconTextViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView title;
    public TextView subtitle;

    public IconTextViewHolder(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.header_title);
        subtitle = itemView.findViewById(R.id.header_subtitle);
    }
}
