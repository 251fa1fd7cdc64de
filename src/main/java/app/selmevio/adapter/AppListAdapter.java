/*
 * Shows the app entities of one group as rows, with a native ad slot held at adapter position 1.
 * getItemCount, getData and getItemViewType together shift every entity after the first down by
 * one. onCreateViewHolder hands back the single ad holder passed in, and onBindViewHolder skips
 * binding it. Row clicks go through ChildItemClickListener, which reads listener and
 * selectedPosition through the static getters.
 */
package app.selmevio.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.SelmeVioEntity;

import java.util.List;

import app.ad.nativeview.NativeAdViewHolder;
import app.ui.base.BaseRecyclerAdapter;
import app.util.FileSizeUtils;

public class AppListAdapter extends BaseRecyclerAdapter<List<SelmeVioEntity>, SelmeVioEntity, AppItemHolder> {

    /**
     * Position of the enclosing group card in CategoryGroupAdapter, passed back in
     * onChildSelected; it stays -1 only until the constructor sets it.
     */
    public int selectedPosition = -1;

    public CategoryGroupAdapter.ItemActionListener listener;
    public NativeAdViewHolder headerHolder;

    // 广告和第一项需要占用空间
    @Override
    public int getItemCount() {
        // With 3 entities this gives 4 positions, laid out as entity 0, ad, entity 1, entity 2.
        return data.size() + 1;
    }

    @Override
    public SelmeVioEntity getData(int position) {
        // Maps an adapter position to a data index: 0 reads index 0, 1 is the ad and yields null,
        // and any higher position p reads p - 1, so position 3 reads index 2.
        if (position == 0) {
            return super.getData(position);
        } else if (position == 1) {
            return null;
        }
        return super.getData(position-1);
    }

    public AppListAdapter(@NonNull Context context, NativeAdViewHolder holder, @NonNull List<SelmeVioEntity> data, CategoryGroupAdapter.ItemActionListener listener, int selectedPosition) {
        super(context, data);
        this.listener = listener;
        this.selectedPosition = selectedPosition;
        this.headerHolder = holder;
    }

    public static CategoryGroupAdapter.ItemActionListener getListener(AppListAdapter adapter) {
        return adapter.listener;
    }

    public static int getSelectedPosition(AppListAdapter adapter) {
        return adapter.selectedPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new AppItemHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_deep_clean_app;
    }

    @Override
    public void bindViewHolder(AppItemHolder holder, int position, SelmeVioEntity entity, List payloads) {
        // Full setup runs only when payloads is null; a bind with payloads refreshes just the
        // checkbox at the end.
        if (payloads == null) {
            // App details come from the ApplicationInfo stored under "ApkInfo" in the entity's
            // extras; without it, only the size and click handling are set.
            final ApplicationInfo info = entity.extras.getParcelable("ApkInfo");
            if (info != null) {
                try {
                    // If loading the icon throws, the platform's default app icon is shown
                    // instead.
                    holder.icon.setImageDrawable(info.loadIcon(context.getPackageManager()));
                } catch (Exception e) {
                    holder.icon.setImageResource(android.R.mipmap.sym_def_app_icon);
                }
                holder.nameText.setText(info.loadLabel(context.getPackageManager()).toString());
                // The version is read by parsing the archive at sourceDir; a null result leaves
                // the version text unchanged.
                final PackageInfo m_packageInfo = context.getPackageManager().getPackageArchiveInfo(info.sourceDir, PackageManager.GET_META_DATA);
                if (m_packageInfo != null) {
                    holder.versionText.setText(m_packageInfo.versionName);
                }
            }
            holder.sizeText.setText(FileSizeUtils.formatFileSize(entity.size));

            // 点击事件
            View.OnClickListener onClickListener = new ChildItemClickListener(this, position, entity);
            holder.checkbox.setOnClickListener(onClickListener);
            holder.container.setOnClickListener(onClickListener);
        }
        // Runs on every bind, so a selection changed elsewhere shows without redoing the whole
        // row.
        holder.checkbox.setSelected(entity.selected);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The ad slot has no entity to bind, so base binding is skipped for it.
        if (getItemViewType(position) == 1) {
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Returns the holder given to the constructor instead of inflating a new one,
            // taking its view out of any earlier list first.
            if (headerHolder.itemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerHolder.itemView.getParent()).removeView(headerHolder.itemView);
            }
            return headerHolder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 1) {
            return 1;
        }
        return 0;
    }
}
