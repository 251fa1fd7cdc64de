/*
 * Lists the entries of one garbage group inside a group row. A full bind fills title, size,
 * checkbox and icon. Entries of the app cache group take their label and icon from a stored
 * PackageInfo, and their icon bitmaps are kept until the next setDatas recycles them. A bind with
 * a payload refreshes only the checkbox. Row clicks go through EntryClickListener, which reads the
 * listener and group position through the static getters.
 */
package app.cleaner.garbage.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.GarbageEntity;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.FileSizeUtils;
import app.util.VersionUpdater;

/**
 * Child adapter owned by one GroupViewHolder, so the same instance is refilled whenever that
 * holder is bound to another group.
 */
public class GarbageEntryAdapter extends RecyclerView.Adapter<EntryViewHolder> {

    public Context context;
    /**
     * Stays -1 until GarbageGroupAdapter calls setGroupPosition with the group row's adapter
     * position.
     */
    public int groupPosition = -1;
    public List<GarbageEntity> entities = new ArrayList<>();
    public GarbageGroupAdapter.SelectionListener listener;
    /**
     * Icon bitmaps created during binds; they are kept so they can be recycled when the data is
     * replaced.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();

    public GarbageEntryAdapter(Context context) {
        this.context = context;
    }

    public static GarbageGroupAdapter.SelectionListener getListener(GarbageEntryAdapter adapter) {
        return adapter.listener;
    }

    public static int getGroupPosition(GarbageEntryAdapter adapter) {
        return adapter.groupPosition;
    }

    /**
     * A failure while recycling one bitmap is ignored so the rest are still recycled, and the list
     * is emptied afterwards.
     */
    public void recycleBitmaps() {
        for (Bitmap bitmap : bitmaps) {
            try {
                bitmap.recycle();
            } catch (Exception ignored) {}
        }
        bitmaps.clear();
    }

    public void setListener(GarbageGroupAdapter.SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull EntryViewHolder holder, int position, @NonNull List<Object> payloads) {
        // No payload means a full bind through the two-argument overload; any payload, such as the
        // 1 sent by GarbageGroupAdapter, only resyncs the checkbox with entity.selected.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            GarbageEntity entity = entities.get(position);
            holder.checkbox.setSelected(entity.selected);
        }
    }

    @NonNull
    @Override
    public EntryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_garbage_entry, null);
        return new EntryViewHolder(view);
    }

    /**
     * Old bitmaps are recycled before the list is swapped, so icons from the previous group are
     * released before the new rows are drawn.
     */
    public void setDatas(List<GarbageEntity> datas) {
        recycleBitmaps();
        entities.clear();
        entities.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull EntryViewHolder holder, int position) {
        GarbageEntity entity = entities.get(position);
        // A resName of 0 means there is no string resource, so the file path is shown instead.
        if (entity.resName != 0) {
            holder.title.setText(context.getString(entity.resName));
        } else {
            // The storage root prefix is cut from the path, so a path of root + "/Download/a.tmp"
            // shows as "/Download/a.tmp".
            holder.title.setText(entity.path.replace(VersionUpdater.getStorageRoot(), ""));
        }
        holder.subtitle.setText(context.getString(R.string.suggest_clear));
        holder.size.setText(FileSizeUtils.formatFileSize(entity.size));
        holder.checkbox.setSelected(entity.selected);
        // The default icon is set on every bind because holders are reused and may still show an
        // app icon from an earlier entry.
        holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_file_default));
        // The listener captures this bind's position and entity, so each rebind replaces it with
        // current values.
        holder.itemView.setOnClickListener(new EntryClickListener(this, entity, position));
        // Entries of this group carry a PackageInfo; show the app's label and icon.
        if (entity.parent.nameResId == R.string.app_cache) {
            // Overwrites the title and icon set above; the extras must hold a PackageInfo under
            // this key for entries of this group.
            PackageInfo info = (PackageInfo) entity.extras.getParcelable("PackageInfo");
            PackageManager pm = MyApplication.getApplicationInstance().getPackageManager();
            CharSequence appLabel = pm.getApplicationLabel(info.applicationInfo);
            holder.title.setText(appLabel);
            Bitmap bitmap = AppUtils.drawableToBitmap(info.applicationInfo.loadIcon(context.getPackageManager()));
            // Each bind of such a row adds a new bitmap, which stays in the list until
            // recycleBitmaps runs.
            bitmaps.add(bitmap);
            holder.icon.setImageBitmap(bitmap);
        }
    }
}
