/*
 * Holds the container, icon and checkbox of one SelmeVioAdapter row, looked up by id once per
 * holder. The adapter gives the container and the checkbox the same click listener, which tells
 * them apart by the CleanCheckbox type.
 */
package app.rennebex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.CleanCheckbox;

public class SelmeVioViewHolder extends RecyclerView.ViewHolder {

    public ViewGroup container;
    public ImageView icon;
    public CleanCheckbox checkbox;

    public SelmeVioViewHolder(@NonNull View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.ll_item_deep_clean_container);
        icon = itemView.findViewById(R.id.iv_item_deep_clean_icon);
        checkbox = itemView.findViewById(R.id.iv_item_deep_clean_checkbox);
    }
}
