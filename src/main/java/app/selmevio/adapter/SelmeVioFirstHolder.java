/*
 * Holds the container, image and checkbox of one cell in the daping_deep_clean_first_item layout.
 * SelmeVioFirstAdapter fills them and attaches click handlers.
 */
package app.selmevio.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.CleanCheckbox;

public class SelmeVioFirstHolder extends RecyclerView.ViewHolder {

    public ViewGroup container;
    public ImageView icon;
    public CleanCheckbox checkBox;

    public SelmeVioFirstHolder(@NonNull View itemView) {
        // Each field is null if the layout lacks that id. The adapter then fails when it binds.
        super(itemView);
        container = itemView.findViewById(R.id.deep_clean_first_item_layout);
        icon = itemView.findViewById(R.id.deep_clean_first_item_icon);
        checkBox = itemView.findViewById(R.id.deep_clean_first_item_checkbox);
    }
}
