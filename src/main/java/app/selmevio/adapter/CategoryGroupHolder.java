/*
 * Holds the views of one group card bound by CategoryGroupAdapter: title, selected and total size
 * texts, a select-all checkbox, the nested RecyclerView of the group's entities and the expand
 * toggle.
 */
package app.selmevio.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.CleanCheckbox;
import com.elrerix.cleaner.widget.TransableTextView;

public class CategoryGroupHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public TextView subtitleText;
    public TextView selectedSizeText;
    public TextView totalSizeText;
    public CleanCheckbox selectAllCheckbox; // 全选的checkbox
    public RecyclerView childList;
    /**
     * Shares a GroupHeaderClickListener with the select-all checkbox; a click here is reported
     * through onActionClick with the group's type.
     */
    public TransableTextView expandToggle;

    public CategoryGroupHolder(@NonNull View itemView) {
        super(itemView);

        nameText = itemView.findViewById(R.id.title);
        subtitleText = itemView.findViewById(R.id.subtitle);
        selectedSizeText = itemView.findViewById(R.id.selected_size);
        totalSizeText = itemView.findViewById(R.id.total_size);
        selectAllCheckbox = itemView.findViewById(R.id.select_all_toggle);
        childList = itemView.findViewById(R.id.child_list);
        expandToggle = itemView.findViewById(R.id.expand_become);
    }
}
