/*
 * Lists apps flagged as threats. Each row shows the app's icon and label, taken from its
 * ApplicationInfo, and a line with its sensitive-permission count. The base class provides
 * context, data and listener, and row taps go to that listener with the bound position.
 */
package app.threat.list;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.ThreatAppEntity;

import java.util.List;

import app.ui.base.BaseRecyclerAdapter;

public class ThreatAppAdapter extends BaseRecyclerAdapter<List<ThreatAppEntity>, ThreatAppEntity, ThreatViewHolder> {

    public ThreatAppAdapter(@NonNull Context context, @NonNull List<ThreatAppEntity> data) {
        super(context, data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView) {
        return new ThreatViewHolder(itemView);
    }

    @Override
    public void fillViewHolder(ThreatViewHolder holder, int pos, ThreatAppEntity entity, List payloads) {
        PackageManager packageManager = context.getPackageManager();
        // A null icon falls back to the app's logo, so the image is cleared only when both are
        // null.
        Drawable drawable = entity.getAppInfo().loadIcon(packageManager);
        if (drawable == null) {
            drawable = entity.getAppInfo().loadLogo(packageManager);
        }
        ThreatViewHolder.getIconView(holder).setImageDrawable(drawable);
        ThreatViewHolder.getNameView(holder).setText(entity.getAppInfo().loadLabel(packageManager));
        // getSensitivePermission() is passed as the format argument of threat_permission_count, so
        // the string resource decides how the count is worded.
        ThreatViewHolder.getPermissionView(holder).setText(context.getString(R.string.threat_permission_count, entity.getSensitivePermission()));

        ThreatViewHolder.getContainerView(holder).setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.control_threat_app;
    }
}
