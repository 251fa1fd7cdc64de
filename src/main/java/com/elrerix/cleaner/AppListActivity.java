/*
 * Shows every installed package as a vertical list row with its package name, its icon and a size
 * string for a cache path built for that package. onCreate binds the RecyclerView to an
 * AppListAdapter and hands it the cached package list through setDatas. The adapter works only
 * from that list: each bind reads one PackageInfo, asks the package manager for its icon and
 * derives the path from this app's own external cache directory. Rows are drawn only after
 * setDatas stores a list and calls notifyDataSetChanged.
 */
package com.elrerix.cleaner;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;

import java.io.File;
import java.util.List;

import app.util.AppUtils;
import app.util.FileSizeUtils;

public class AppListActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public AppListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.elrerix.cleaner.R.layout.activity_app_list);
        recyclerView = findViewById(com.elrerix.cleaner.R.id.list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        adapter = new AppListAdapter();
        recyclerView.setAdapter(adapter);
        // setDatas must come after setAdapter so that its notifyDataSetChanged reaches an attached
        // adapter and the rows bind.
        adapter.setDatas(AppUtils.getInstalledPackagesCached());
    }

    public class AppListAdapter extends RecyclerView.Adapter<AppListViewHolder> {
        public List<PackageInfo> packageInfos;

        @NonNull
        @Override
        public AppListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent means the row layout's root layout_* parameters are not
            // applied against the RecyclerView.
            View inflate = LayoutInflater.from(getActivityContext()).inflate(com.elrerix.cleaner.R.layout.app_list_item, null);
            return new AppListViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull AppListViewHolder holder, int position) {
            PackageInfo itemDTO = packageInfos.get(position);
            holder.titleView.setText(itemDTO.packageName);
            // A package can be uninstalled after the list was cached, so NameNotFoundException is
            // possible here; such rows get the default activity icon instead.
            PackageManager pm = MyApplication.getApplicationInstance().getPackageManager();
            try {
                Drawable icon = pm.getApplicationIcon(itemDTO.packageName);
                holder.iconView.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                holder.iconView.setImageDrawable(pm.getDefaultActivityIcon());
            }
            File externalCacheDir = MyApplication.getApplicationInstance().getExternalCacheDir();
            // Without external storage there is no cache dir, and the bind ends before the size
            // text is set.
            if(externalCacheDir == null){
                return;
            }
            String absolutePath = externalCacheDir.getAbsolutePath();
            // Every occurrence of this app's package name is swapped for the row's name. For
            // example, with own package P and row package Q, ".../data/P/cache" becomes
            // ".../data/Q/cache".
            String s = absolutePath.replace(MyApplication.getApplicationInstance().getPackageName(), itemDTO.packageName);

            // A separator is appended before sizing, and the formatted string is shown as it is
            // returned.
            String formatPathSize = FileSizeUtils.formatPathSize(s + File.separator);
            holder.pathView.setText(formatPathSize);
        }

        @Override
        public int getItemCount() {
            // Before setDatas runs, the list is null, and the adapter reports zero rows instead of
            // throwing.
            return packageInfos == null ? 0 : packageInfos.size();
        }

        public void setDatas(List<PackageInfo> infos) {
            packageInfos = infos;
            notifyDataSetChanged();
        }

    }

    /**
     * Looks up the three row views once per inflated row, so later binds only set their contents.
     */
    public static class AppListViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView pathView;
        public ImageView iconView;

        public AppListViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            iconView = itemView.findViewById(R.id.icon);
            pathView = itemView.findViewById(com.elrerix.cleaner.R.id.app_list_item_path);
        }
    }

}
