package app.rennebex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.CleanCheckbox;

/**
 * Views of one group row in SelmeVioGroupAdapter2. The checkbox and the container share a click
 * listener.
 */
public class SelmeVioGroupViewHolder extends RecyclerView.ViewHolder {

    public ViewGroup container;
    public ImageView icon;
    public CleanCheckbox checkbox;


    public SelmeVioGroupViewHolder(@NonNull View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.rl_item_group_container);
        icon = itemView.findViewById(R.id.iv_item_group_icon);
        checkbox = itemView.findViewById(R.id.iv_item_group_checkbox);

    }
}
