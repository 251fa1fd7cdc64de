package app.selmevio.entity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.CleanCheckbox;

/**
 * Holds the views of item_selmevio_detail_group. size shows the number of items in the group, not
 * bytes; childList is the nested grid rebuilt on each full bind.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView title;
    public TextView size;
    public CleanCheckbox checkbox;
    public TextView date;
    public RecyclerView childList;

    public GroupViewHolder(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.deep_clean_group_arrow);
        title = itemView.findViewById(R.id.deep_clean_group_title);
        size = itemView.findViewById(R.id.deep_clean_group_count);
        checkbox = itemView.findViewById(R.id.deep_clean_group_check);
        date = itemView.findViewById(R.id.deep_clean_group_date);
        childList = itemView.findViewById(R.id.deep_clean_group_list);
    }
}
