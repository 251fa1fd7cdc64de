/*
 * Shows details for a single threat app passed in the intent extra "default_key": its icon, label,
 * permission counts, and a list of sensitive permissions with their descriptions. The open button
 * launches the app-details intent for that package, and any failure is ignored. On each resume, a
 * posted check looks up the package; if it is no longer found, or no app was passed, an
 * ActivityBackRunnable is posted after 100 ms.
 */
package com.elrerix.cleaner.mvp.virus.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.entity.ThreatAppEntity;
import com.elrerix.cleaner.widget.TransableTextView;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.mvp.virus.detail.ActivityBackRunnable;
import app.mvp.virus.detail.AppListAdapter;
import app.util.AutoStartSettings;
import app.util.StatusBarUtil;
import app.util.UiUtils;

public class VirusAppDetailActivity extends NoStatusBarActivity {
    /**
     * Null when the extra is missing; the open button and the resume check both handle that case.
     */
    public ThreatAppEntity threatApp;

    /**
     * Each map holds exactly one entry, from permission name to description; the adapter reads
     * this list, which init fills before notifying the adapter.
     */
    public final List<Map<String, String>> permissionItems = new ArrayList<>();
    public AppListAdapter permissionAdapter;

    public TitleView titleView;
    public ImageView iconView;
    public TextView nameView;
    public TextView summaryView;
    public TextView normalPermissionView;
    public TextView sensitivePermissionView;
    public TransableTextView openButton;
    public RecyclerView permissionList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virus_app_detail);
        titleView = findViewById(R.id.core_virus_app_detail_title_view);
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT, titleView);
        titleView.titleText.setText(getString(R.string.app_detail));
        titleView.backIcon.setOnClickListener(v -> onBackPressed());
        iconView = findViewById(R.id.core_iv_detail_none);
        nameView = findViewById(R.id.core_tv_app_name);
        summaryView = findViewById(R.id.core_virus_app_detail_summary);
        normalPermissionView = findViewById(R.id.core_virus_app_detail_normal_permission);
        sensitivePermissionView = findViewById(R.id.core_virus_app_detail_sensitive_permission);
        openButton = findViewById(R.id.core_ttv_detail_open);
        openButton.setOnClickListener(v -> {
            if (threatApp == null) {
                return;
            }
            try {
                Intent intent = AutoStartSettings.getInstance(this).createAppDetailsIntent(threatApp.getAppInfo().packageName);
                // The intent is started in a new task; any exception while building or starting it
                // is swallowed, so the button then does nothing.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivitySafely(this, intent);
            } catch (Exception ignore) {

            }
        });
        permissionList = findViewById(R.id.core_virus_app_detail_permissions_list);
        permissionList.setNestedScrollingEnabled(false);
        permissionAdapter = new AppListAdapter(this, permissionItems);
        UiUtils.setupRecyclerView(permissionList, new LinearLayoutManager(this));
        permissionList.setAdapter(permissionAdapter);
        // init runs after the adapter is attached, so its notifyDataSetChanged reaches the list.
        init();
    }

    public final void init() {
        // Without the extra, init returns early and the views keep their layout defaults.
        threatApp = getIntent().getParcelableExtra("default_key");
        if (threatApp == null) {
            return;
        }
        PackageManager packageManager = getPackageManager();
        Drawable icon = threatApp.getAppInfo().loadIcon(packageManager);
        if (icon == null) {
            // Falls back to the app's logo when no icon is available.
            icon = threatApp.getAppInfo().loadLogo(packageManager);
        }
        iconView.setImageDrawable(icon);
        nameView.setText(threatApp.getAppInfo().loadLabel(packageManager));
        summaryView.setText(getString(R.string.had_x_sensitive_permission, threatApp.getSensitivePermission()));
        normalPermissionView.setText(threatApp.getNormalPermission() + "");
        sensitivePermissionView.setText(threatApp.getSensitivePermission() + "");
        // Index i pairs the name list with the description list, so the description list must be
        // at least as long as the name list, or get(i) throws.
        for (int i = 0, j = threatApp.getSensitiveNameList().size(); i < j; i++) {
            String name = threatApp.getSensitiveNameList().get(i);
            String desc = threatApp.getSensitiveDescList().get(i);
            Map<String, String> item = new HashMap<>();
            item.put(name, desc);
            permissionItems.add(item);
        }
        permissionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the check until the view's queue runs.
        iconView.post(new Runnable() {
            @Override
            public void run() {
                // Checks that the shown app is still installed.
                try {
                    if (threatApp == null) {
                        throw new PackageManager.NameNotFoundException("null...");
                    }
                    // The returned info is unused; the call matters only for whether it throws
                    // NameNotFoundException.
                    getPackageManager()
                            .getApplicationInfo(threatApp.getAppInfo().packageName,
                                    PackageManager.GET_SHARED_LIBRARY_FILES);
                } catch (PackageManager.NameNotFoundException nfe) {
                    iconView.postDelayed(new ActivityBackRunnable(VirusAppDetailActivity.this), 100L);
                }
            }
        });
    }

    /**
     * Logs, then starts the activity unless the intent is null; exceptions from startActivity
     * reach the caller, which here is the click listener's catch.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
