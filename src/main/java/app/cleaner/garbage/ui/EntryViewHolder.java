package app.cleaner.garbage.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;
import com.elrerix.cleaner.widget.CleanCheckbox;

public class EntryViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public CleanCheckbox checkbox;
    public TextView size;

    /**
     * Views are looked up once per row; checkbox, icon and title ids come from library R classes,
     * the others from the app's R.
     */
    public EntryViewHolder(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.title);
        subtitle = itemView.findViewById(com.elrerix.cleaner.R.id.content_subtitle);
        checkbox = itemView.findViewById(R.id.checkbox);
        size = itemView.findViewById(com.elrerix.cleaner.R.id.size);
    }
}
