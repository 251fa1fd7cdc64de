/*
 * Caches the child row's views once per holder so ChildAdapter can bind them repeatedly without
 * new lookups.
 */
package app.selmevio.entity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.CleanCheckbox;

/**
 * Holds the views of item_selmevio_detail_child. A full bind fills icon, title, date, size and
 * checkbox, and makes the badge visible for type 3.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    /**
     * Receives the same ChildClickListener as the checkbox.
     */
    public ViewGroup container;
    public ImageView icon;
    public ImageView badge;
    public TextView title;
    public TextView date;
    public TextView size;
    public CleanCheckbox checkbox;
    public View topDivider;
    public View bottomDivider;

    public ChildViewHolder(@NonNull View itemView) {
        super(itemView);
        // Each id must exist in the layout; a missing divider id makes the visibility calls below
        // throw.
        container = itemView.findViewById(R.id.deep_clean_child_root);
        icon = itemView.findViewById(R.id.deep_clean_child_icon);
        badge = itemView.findViewById(R.id.deep_clean_item_badge);
        title = itemView.findViewById(R.id.deep_clean_child_name);
        date = itemView.findViewById(R.id.deep_clean_child_time);
        size = itemView.findViewById(R.id.deep_clean_child_size);
        checkbox = itemView.findViewById(R.id.deep_clean_child_check);
        topDivider = itemView.findViewById(R.id.deep_clean_item_top_line);
        bottomDivider = itemView.findViewById(R.id.deep_clean_item_bottom_line);

        // ChildAdapter never changes the dividers, so every child row shows both lines.
        topDivider.setVisibility(View.VISIBLE);
        bottomDivider.setVisibility(View.VISIBLE);
    }
}
