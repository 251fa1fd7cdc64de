/*
 * Lists installed non-system apps, other than this app, whose recorded installer is not the Play
 * Store package, and opens a store page for an app when its row is tapped. Each onResume rescans.
 * init clears the list, walks the cached package list on an IO thread and streams each match to
 * the main thread, where rows are added one at a time. When a finished scan finds fewer apps than
 * the previous one, the scan-result entity loaded in onCreate is updated and saved. Back returns
 * the current count to the caller.
 */
package com.elrerix.cleaner.mvp.virus.unkonw;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.entity.VirusScanSimpleEntity;

import java.util.ArrayList;
import java.util.List;

import app.apps.list.AppListAdapter;
import app.ui.base.BaseRecyclerAdapter;
import app.util.AppUtils;
import app.util.DialogBuilder;
import app.util.VersionUpdater;
import app.util.JsonUtils;
import app.util.PrefsHelper;
import app.util.StatusBarUtil;
import app.util.UiUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

public class UnknownOrignActivity extends NoStatusBarActivity implements BaseRecyclerAdapter.OnItemClickListener {


    public TitleView titleView;
    public RecyclerView recyclerView;
    public AppListAdapter adapter;
    public VirusScanSimpleEntity scanEntity;
    /**
     * The adapter was built on this list, so it is always changed in place and never replaced.
     */
    public final List<ApplicationInfo> appInfos = new ArrayList<>();
    /**
     * Count from the previous completed scan in this instance. Starting at 0 means the first scan
     * never writes the entity. Example: the first scan finds 3 and only records 3; after an
     * uninstall a rescan finds 2, and since 3 > 2 the count 2 is saved.
     */
    public int lastAppCount = 0;
    /**
     * Kept so onPause can cancel a scan that is still running.
     */
    private io.reactivex.disposables.Disposable scanDisposable;

    public final void init() {
        // The old rows are cleared and the adapter notified before scanning, because new rows
        // arrive through notifyItemInserted and would otherwise follow stale ones.
        appInfos.clear();
        adapter.notifyDataSetChanged();
        Observable.create(new ObservableOnSubscribe<ApplicationInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ApplicationInfo> e) {
                try {


                    for (PackageInfo packageInfo : AppUtils.getInstalledPackagesCached()) {
                        if (TextUtils.isEmpty(packageInfo.packageName))
                            continue;
                        if (packageInfo.packageName.equals(MyApplication.getApplicationInstance().getPackageName())) {
                            continue;
                        }
                        if (AppUtils.isSystemApp(packageInfo)) {
                            continue;
                        }
                        String pkgName = null;
                        try {
                            // From API 30 the initiating installer comes from
                            // getInstallSourceInfo, and earlier versions use
                            // getInstallerPackageName. Any failure here leaves pkgName null.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                pkgName = getPackageManager().getInstallSourceInfo(packageInfo.packageName).getInitiatingPackageName();
                            } else {
                                pkgName = getPackageManager().getInstallerPackageName(packageInfo.packageName);
                            }
                        } catch (Exception ignored) {
                        }
                        // A null installer also fails this test, so apps whose installer cannot be
                        // read are listed as unknown origin.
                        if (!"com.android.vending".equals(pkgName)) {
                            e.onNext(packageInfo.applicationInfo);
                        }
                    }

                } catch (Exception e1) {
                    if (!e.isDisposed()) {
                        e.onError(e1);
                    }
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ApplicationInfo>() {
            @Override
            public void onError(@NonNull Throwable e) {
                DialogBuilder.dismissSafely(loadingDialog);
            }

            @Override
            public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                // The disposable is stored and the loading dialog shown before any item arrives.
                scanDisposable = d;
                showLoadingDialog();
            }

            @Override
            public void onNext(@NonNull ApplicationInfo app) {
                appInfos.add(app);
                // The appended item is always the last one, at index size - 1.
                adapter.notifyItemInserted(appInfos.size() - 1);
            }

            @Override
            public void onComplete() {
                if (destroyed) return;
                DialogBuilder.dismissSafely(loadingDialog);
                int count = appInfos.size();
                // The entity is only rewritten when the count drops. Reaching zero also clears the
                // ignore flag, so the empty result is no longer marked as ignored.
                if (lastAppCount > count) {
                    if (appInfos.size() == 0) {
                        scanEntity.setUnknowOrignAppsIgnore(false);
                    }
                    scanEntity.setUnknowOrignApps(count);
                    // Saved under the same key that onCreate reads.
                    PrefsHelper.putStringAsync("virus_scan_ignore_json", JsonUtils.toJson(scanEntity));
                }
                lastAppCount = count;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        // After disposal onComplete is not delivered, so a cancelled scan never updates
        // lastAppCount or the saved entity.
        if (scanDisposable != null) {
            scanDisposable.dispose();
            scanDisposable = null;
        }
        DialogBuilder.dismissSafely(loadingDialog);
    }


    @Override
    public void onItemClick(int position) {
        // Guards against a click position from rows that are out of date.
        if (appInfos.size() <= position) return;
        VersionUpdater.openMarket(this, appInfos.get(position).packageName);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The caller receives the number of apps currently listed under "default_key".
        intent.putExtra("default_key", appInfos.size());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_activity_app_list);
        titleView = findViewById(R.id.title_view);
        StatusBarUtil.setTranslucentForView(this, 0, titleView);
        titleView.titleText.setText(getString(R.string.label_unknown_origin_apps));

        titleView.backIcon.setOnClickListener(view -> onBackPressed());
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new AppListAdapter(this, appInfos);
        adapter.setOnItemClickListener(this);
        UiUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // An empty or absent stored value yields a new default entity instead of parsing.
        String scanResultJson = PrefsHelper.getString2("virus_scan_ignore_json", "");
        if (TextUtils.isEmpty(scanResultJson)) {
            scanEntity = new VirusScanSimpleEntity();
        } else {
            scanEntity = JsonUtils.fromJson(scanResultJson, VirusScanSimpleEntity.class);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed so the result is always set before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
