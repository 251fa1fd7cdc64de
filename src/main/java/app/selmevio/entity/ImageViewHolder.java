/*
 * Caches the container, icon, badge and checkbox of an image item layout once per holder.
 */
package app.selmevio.entity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.CleanCheckbox;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    public ViewGroup container;
    public ImageView icon;
    public ImageView badge;
    public CleanCheckbox checkbox;

    public ImageViewHolder(@NonNull View itemView) {
        super(itemView);
        // Uses deep_clean_item ids. The badge id is the same one ChildViewHolder uses.
        container = itemView.findViewById(R.id.deep_clean_item_root);
        icon = itemView.findViewById(R.id.deep_clean_item_icon);
        badge = itemView.findViewById(R.id.deep_clean_item_badge);
        checkbox = itemView.findViewById(R.id.deep_clean_item_check);
    }
}
