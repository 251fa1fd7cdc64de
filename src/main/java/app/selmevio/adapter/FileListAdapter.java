/*
 * Shows the file entities of one group as rows with name, date and size; CategoryGroupAdapter uses
 * it for the str_oblivion_audio group. Unlike AppListAdapter it has no ad slot, so positions map
 * straight to data indexes. Clicks go through FileItemClickListener, which reads listener and
 * selectedPosition through the static getters.
 */
package app.selmevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.SelmeVioEntity;

import java.util.List;

import app.ui.base.BaseRecyclerAdapter;
import app.util.FileSizeUtils;
import app.util.FileUtils2;
import app.util.TimeFormatUtils;

public class FileListAdapter extends BaseRecyclerAdapter<List<SelmeVioEntity>, SelmeVioEntity, FileItemHolder> {

    /**
     * Position of the enclosing group card, passed back in onChildSelected.
     */
    public int selectedPosition = -1;

    public CategoryGroupAdapter.ItemActionListener listener;

    public FileListAdapter(@NonNull Context context, @NonNull List<SelmeVioEntity> data, CategoryGroupAdapter.ItemActionListener listener, int selectedPosition) {
        super(context, data);
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    public static CategoryGroupAdapter.ItemActionListener getListener(FileListAdapter adapter) {
        return adapter.listener;
    }

    public static int getSelectedPosition(FileListAdapter adapter) {
        return adapter.selectedPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new FileItemHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_deep_clean_file;
    }

    @Override
    public void bindViewHolder(FileItemHolder holder, int position, SelmeVioEntity entity, List payloads) {
        if (payloads == null) {
            String path = FileUtils2.getFileName(entity.path);
            holder.nameText.setText(path);
            // The date comes from the "lastTime" long in the entity's extras, formatted by
            // TimeFormatUtils.
            long last = entity.extras.getLong("lastTime");
            holder.dateText.setText(TimeFormatUtils.formatRelativeTime(last));
            holder.sizeText.setText(FileSizeUtils.formatFileSize(entity.size));

            // 点击事件
            View.OnClickListener onClickListener = new FileItemClickListener(this, position, entity);
            holder.checkbox.setOnClickListener(onClickListener);
            holder.container.setOnClickListener(onClickListener);
        }
        // Updated on every bind, so a bind with payloads changes only the checkbox.
        holder.checkbox.setSelected(entity.selected);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }
}
