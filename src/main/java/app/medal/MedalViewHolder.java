/*
 * Holds the icon, title and action views of one medal row, looked up by id once when the holder is
 * created so binding needs no lookups.
 */
package app.medal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;

public class MedalViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;

    public TextView title;

    public TextView action;

    public MedalViewHolder(@NonNull View v) {
        super(v);
        icon = v.findViewById(R.id.iv_medal_icon);
        title = v.findViewById(R.id.tv_medal_title);
        action = v.findViewById(R.id.iv_medal_action);
    }
}
