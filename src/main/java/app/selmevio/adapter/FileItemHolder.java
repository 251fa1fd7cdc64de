/*
 * Holds the views of one file row: the name, date and size texts, a selection checkbox and the
 * clickable container, each looked up once from the row layout.
 */
package app.selmevio.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.CleanCheckbox;

public class FileItemHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public TextView dateText;
    public TextView sizeText;
    public CleanCheckbox checkbox;
    public ViewGroup container;

    public FileItemHolder(@NonNull View itemView) {
        super(itemView);

        // FileListAdapter gives the container and the checkbox one shared click listener.
        container = itemView.findViewById(R.id.file_container);
        nameText = itemView.findViewById(R.id.file_name);
        dateText = itemView.findViewById(R.id.last_access_date);
        sizeText = itemView.findViewById(R.id.file_size);
        checkbox = itemView.findViewById(R.id.file_checkbox);
    }
}
