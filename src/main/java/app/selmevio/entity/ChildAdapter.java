/*
 * Binds the items of one group into item_selmevio_detail_child rows, choosing the content by
 * fileType: APK info for 1, a file thumbnail for 3, a generic file icon for 4. A full bind happens
 * when payloads is null; otherwise only the checkbox state is refreshed. Clicks go through
 * ChildClickListener, which toggles the entity and reports to the ChildListener.
 */
package app.selmevio.entity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseRecyclerAdapter;
import app.util.FileSizeUtils;
import app.util.FileUtils2;
import app.util.TimeFormatUtils;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.SelmeVioEntity;

import java.io.File;
import java.util.List;

public class ChildAdapter extends BaseRecyclerAdapter<List<SelmeVioEntity>, SelmeVioEntity, ChildViewHolder> {

    /**
     * May stay null; ChildClickListener then ignores clicks without toggling.
     */
    public ChildListener listener;
    /**
     * Selects the bind branch and ChildClickListener's click rule. Values without a branch bind
     * only size, click handlers and checkbox.
     */
    public int fileType = 0;

    public interface ChildListener {
        void onItemChecked(int position, boolean selected);
        void onItemClick(int position, boolean selected);
    }

    public ChildAdapter(@NonNull Context context, @NonNull List<SelmeVioEntity> list, int type) {
        super(context, list);
        fileType = type;
    }

    /**
     * Static accessors used by ChildClickListener to read this adapter's state at click time.
     */
    public static ChildListener getListener(ChildAdapter adapter) {
        return adapter.listener;
    }

    public static int getFileType(ChildAdapter adapter) {
        return adapter.fileType;
    }

    public void setListener(ChildListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_selmevio_detail_child;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new ChildViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return super.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void fillViewHolder(ChildViewHolder viewHolder, int position, SelmeVioEntity entity, List<Object> payloads) {
        // Any non-null payloads list, even an empty one, skips straight to the checkbox update
        // below.
        if (payloads == null) {
            if (fileType == 1) {
                // Without ApkInfo, the icon, title and date are left as they were.
                ApplicationInfo appInfo = entity.extras.getParcelable("ApkInfo");
                if (appInfo != null) {
                    try {
                        // If the icon fails to load, the platform default app icon is shown.
                        viewHolder.icon.setImageDrawable(appInfo.loadIcon(context.getPackageManager()));
                    } catch (Exception e) {
                        viewHolder.icon.setImageResource(android.R.mipmap.sym_def_app_icon);
                    }
                    String appName = appInfo.loadLabel(context.getPackageManager()).toString();
                    viewHolder.title.setText(appName);

                    // Re-reads the archive at sourceDir; the date view shows the version name and
                    // is left untouched when no package info comes back.
                    PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(appInfo.sourceDir, PackageManager.GET_META_DATA);
                    if (pkgInfo != null) {
                        viewHolder.date.setText(pkgInfo.versionName);
                    }
                }
            } else if (fileType == 3) {
                try {
                    // An exception thrown by the Glide call falls back to the default app icon.
                    com.bumptech.glide.Glide.with(context).load(new File(entity.path)).into(viewHolder.icon);
                } catch (Exception e) {
                    viewHolder.icon.setImageResource(android.R.mipmap.sym_def_app_icon);
                }

                viewHolder.badge.setVisibility(View.VISIBLE);
                String fileName = FileUtils2.getFileName(entity.path);
                viewHolder.title.setText(fileName);
                // lastTime is the modification time stored by the scanner.
                long lastTime = entity.extras.getLong("lastTime");
                viewHolder.date.setText(TimeFormatUtils.formatRelativeTime(lastTime));
            } else if (fileType == 4) {
                viewHolder.icon.setImageResource(R.drawable.icon_file);
                String fileName = FileUtils2.getFileName(entity.path);
                viewHolder.title.setText(fileName);
                long lastTime = entity.extras.getLong("lastTime");
                viewHolder.date.setText(TimeFormatUtils.formatRelativeTime(lastTime));
            }

            viewHolder.size.setText(FileSizeUtils.formatFileSize(entity.size));

            // A single listener serves both the checkbox and the row; ChildClickListener tells
            // them apart by the view's class.
            ChildClickListener clickListener = new ChildClickListener(this, position, entity);
            viewHolder.checkbox.setOnClickListener(clickListener);
            viewHolder.container.setOnClickListener(clickListener);
        }

        // Runs on full and partial binds, so a payload update only refreshes selection.
        viewHolder.checkbox.setSelected(entity.selected);
    }
}
