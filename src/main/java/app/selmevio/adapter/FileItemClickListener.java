/*
 * Handles clicks on one row of FileListAdapter. A checkbox click flips the entity's selection and
 * reports it with the group position and the row position. A click anywhere else reports action
 * type 4. Nothing happens while the adapter has no listener.
 */
package app.selmevio.adapter;

import android.view.View;

import com.elrerix.cleaner.entity.SelmeVioEntity;
import com.elrerix.cleaner.widget.CleanCheckbox;

public class FileItemClickListener implements View.OnClickListener {

    public final FileListAdapter adapter;
    public final int position;
    public final int index;
    public final SelmeVioEntity entity;

    public FileItemClickListener(FileListAdapter adapter, int position, SelmeVioEntity entity) {
        this.adapter = adapter;
        this.position = position;
        this.entity = entity;
        this.index = position;
    }

    @Override
    public void onClick(View v) {
        if (FileListAdapter.getListener(adapter) == null) return;

        if (v instanceof CleanCheckbox) {
            // 勾选触发
            entity.selected = !entity.selected;
            FileListAdapter.getListener(adapter).onChildSelected(FileListAdapter.getSelectedPosition(adapter), this.index, entity.selected);
        } else {
            // 整体触发
            FileListAdapter.getListener(adapter).onActionClick(4);
        }
    }
}
