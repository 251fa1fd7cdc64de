/*
 * Holds the icon, name and clickable container of one function row in the home_fragment_mine_item
 * layout. The adapter fills them in fillViewHolder.
 */
package app.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;

public class MineFuncHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title;
    public ViewGroup container;

    public MineFuncHolder(@NonNull View itemView) {
        // Each field is null if the inflated layout lacks that id.
        super(itemView);
        container = itemView.findViewById(R.id.mine_func_item_layout);
        icon = itemView.findViewById(R.id.mine_func_item_icon);
        title = itemView.findViewById(R.id.mine_func_item_name);
    }
}
