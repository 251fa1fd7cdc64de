/*
 * Binds a list of installed-app records to rows that show each app's icon and label, and reports
 * row taps to the listener inherited from BaseRecyclerAdapter. The base class supplies context,
 * data and listener; this class creates AppViewHolder instances for the control_app_list layout
 * and fills them.
 */
package app.apps.list;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;

import java.util.List;

import app.ui.base.BaseRecyclerAdapter;

public class AppListAdapter extends BaseRecyclerAdapter<List<ApplicationInfo>, ApplicationInfo, AppViewHolder> {

    public AppListAdapter(@NonNull Context context, @NonNull List<ApplicationInfo> data) {
        super(context, data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new AppViewHolder(itemView);
    }

    @Override
    public void fillViewHolder(AppViewHolder holder, int pos, ApplicationInfo entity, List payloads) {
        // When loading the icon yields null, the app's logo is used instead.
        PackageManager packageManager = context.getPackageManager();
        Drawable drawable = entity.loadIcon(packageManager);
        if (drawable == null) {
            drawable = entity.loadLogo(packageManager);
        }
        AppViewHolder.getIconView(holder).setImageDrawable(drawable);
        AppViewHolder.getNameView(holder).setText(entity.loadLabel(packageManager));

        // The tap reports pos as it was when the row was bound, and is ignored while no listener
        // is set.
        AppViewHolder.getContainerView(holder).setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.control_app_list;
    }
}
