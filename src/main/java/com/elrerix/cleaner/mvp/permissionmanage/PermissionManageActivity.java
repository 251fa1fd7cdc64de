/*
 * Builds and keeps current a screen that lists the permissions the app wants, split into a
 * necessary list and a feature list, each shown by its own adapter. loadPermissionItems rebuilds
 * both group lists from system checks and stored flags. init binds those lists to recycler views
 * and routes each row tap by the row's id, which is its title string resource. Taps open settings
 * screens or permission requests whose request codes return to onActivityResult or
 * onRequestPermissionsResult, which patch rows found by fixed group and row indexes and redraw
 * them. Every resume after the first reloads all rows, and pausing stores a count of permissions
 * still to open.
 */
package com.elrerix.cleaner.mvp.permissionmanage;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.TextDelegate;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.entity.PermissionItemEntity;
import com.elrerix.cleaner.entity.PermissionListEntity;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import analytics.AnalyticsLogger;
import app.ui.permission.PermissionGrantListener;
import app.ui.permission.PermissionListAdapter;
import app.util.AppUtils;
import app.util.AutoStartSettings;
import app.util.DialogBuilder;
import app.util.FontDelegateHolder;
import app.util.PermissionUtils;
import app.util.PrefsHelper;
import app.util.UiUtils;
import app.util.WifiConnectHelper;
import logging.core.AppLogger;

public class PermissionManageActivity extends NoStatusBarActivity {

    /**
     * Built on the first autostart tap and reused on later taps. Its button handlers edit the
     * first row of the necessary group.
     */
    public Dialog autostartDialog;
    public TitleView titleView;
    public View emptyView;
    public TextView emptyTextView;
    public CustomNativeTemplateView nativeAdView;
    public RecyclerView necessaryRecycler;
    public PermissionListAdapter necessaryAdapter;
    /**
     * After loadPermissionItems this always holds exactly one group, which may have no rows. The
     * autostart, battery and background pop rows are added in that order when present.
     */
    public List<PermissionListEntity> necessaryGroups = new ArrayList<>();
    public RecyclerView funcRecycler;
    public PermissionListAdapter funcAdapter;
    /**
     * After loadPermissionItems the five groups sit in a fixed order: usage, storage,
     * notification, notification listener, location. The result handlers reach them as indexes 0
     * to 4, so reordering the blocks below breaks those handlers.
     */
    public List<PermissionListEntity> funcGroups = new ArrayList<>();
    /**
     * Starts true so the first onResume, which follows the load done in init, skips a second
     * reload. Every later resume rebuilds the lists.
     */
    public final AtomicBoolean skipNextResume = new AtomicBoolean(true);
    public Dialog permissionDialog;

    /**
     * One drawable is shared by the autostart dialog. Once started, its animation repeats without
     * end, so onDestroy cancels it.
     */
    public final LottieDrawable lottieDrawable = new LottieDrawable();

    /**
     * Rebuilds both group lists from current system state and stored flags. The lists are cleared
     * in place, which keeps the same list objects that init handed to the adapters, so callers
     * only need to notify the adapters afterwards.
     */
    public final void loadPermissionItems() {
        necessaryGroups.clear();
        funcGroups.clear();
        PermissionItemEntity itemEntity;
        List<PermissionItemEntity> entities;
        PermissionListEntity listEntity;

        if (true) {
            entities = new ArrayList<>();
            // The necessary group's rows depend on what AutoStartSettings reports for this device,
            // so the group can end up with zero to three rows.
            listEntity = new PermissionListEntity(getString(R.string.permission_key_nec), entities);
            if (AutoStartSettings.getInstance(this).hasAutoStartSettings()) {
                itemEntity = new PermissionItemEntity();
                // Autostart state is not queried from the system here. It is the stored flag that
                // the autostart dialog's buttons write.
                boolean autostart = PrefsHelper.getBoolean2("is_had_autostart_permission", false);
                // This event is logged on every rebuild while the row is granted, so each reload
                // in onResume logs it again.
                if (autostart) AnalyticsLogger.getInstance().logSimpleEvent("autostart_grant");
                itemEntity.setGranted(autostart);
                itemEntity.setImgGrantedResId(R.drawable.ic_permission_autostart_granted);
                itemEntity.setImgDeniedResId(R.drawable.ic_permission_autostart_denied);
                setupItem(itemEntity, R.string.autostart);
                entities.add(itemEntity);
            }

            if (AutoStartSettings.getInstance(this).isBatteryOptimizeEnabled()) {
                itemEntity = new PermissionItemEntity();
                boolean b = PermissionUtils.isIgnoringBatteryOptimizations(this);
                if (b) AnalyticsLogger.getInstance().logSimpleEvent("battery_opt_grant");
                itemEntity.setGranted(b);
                // The row is enabled only while not yet granted. Most rows below keep the same
                // granted/enable inverse.
                itemEntity.setEnable(!b);
                itemEntity.setImgGrantedResId(R.drawable.ic_permission_batter_granted);
                itemEntity.setImgDeniedResId(R.drawable.ic_permission_batery_denied);
                setupItem(itemEntity, R.string.permission_battery_optimizations);
                entities.add(itemEntity);
            }
            if (AutoStartSettings.getInstance(this).isXiaomi()) {
                // 小米手机上的额外一个权限
                itemEntity = new PermissionItemEntity();
                itemEntity.setImgGrantedResId(R.drawable.ic_permission_back_pop_grant);
                itemEntity.setImgDeniedResId(R.drawable.ic_permission_back_pop_denied);
                setupItem(itemEntity, R.string.permission_background_pop);
                boolean background = PermissionUtils.isBackgroundStartAllowed(this);
                if (background) AnalyticsLogger.getInstance().logSimpleEvent("allow_back_pop_grant");
                itemEntity.setGranted(background);
                // The arrow is set after setupItem because setupItem resets showArrow to false.
                // Here the arrow shows only while background start is allowed.
                itemEntity.setShowArrow(background);
                entities.add(itemEntity);
            }
            necessaryGroups.add(listEntity);
            // With no necessary rows, the empty view and its text are hidden. The group itself is
            // still added, so necessaryGroups.get(0) stays valid.
            if (entities.size() == 0) {
                emptyView.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.GONE);
            }
        }

        if (true) {
            entities = new ArrayList<>();
            listEntity = new PermissionListEntity(getString(R.string.permission_key_usage), entities);
            itemEntity = new PermissionItemEntity();
            // 如果返回记录为空，则表示没有权限
            boolean hasPermission = AppUtils.getUsageStatsList(this).size() != 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
            // Below Lollipop the row counts as granted without a check. On a newer device, an
            // empty usage list leaves granted false and the row enabled.
            itemEntity.setGranted(hasPermission);
            itemEntity.setEnable(!itemEntity.isGranted());
            itemEntity.setImgGrantedResId(R.drawable.ic_permission_usage_granted);
            itemEntity.setImgDeniedResId(R.drawable.ic_permission_usage_denied);
            setupItem(itemEntity, R.string.permission_usage_key);
            entities.add(itemEntity);
            funcGroups.add(listEntity);
        }

        if (true) {
            entities = new ArrayList<>();
            listEntity = new PermissionListEntity(getString(R.string.permission_key_storage), entities);
            itemEntity = new PermissionItemEntity();
            // Runtime storage permission exists only from Marshmallow on. On older versions the
            // row is fixed as granted and disabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean yes = PermissionUtils.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                itemEntity.setGranted(yes);
                itemEntity.setEnable(!yes);
            } else {
                itemEntity.setGranted(true);
                itemEntity.setEnable(false);
            }
            itemEntity.setImgGrantedResId(R.drawable.ic_permission_storage_granted);
            itemEntity.setImgDeniedResId(R.drawable.ic_permission_storage_denied);
            setupItem(itemEntity, R.string.permission_storage_key);
            entities.add(itemEntity);
            funcGroups.add(listEntity);
        }

        if (true) {
            entities = new ArrayList<>();
            listEntity = new PermissionListEntity(getString(R.string.permission_key_notify), entities);
            boolean notify = PermissionUtils.areNotificationsEnabled(this);
            itemEntity = new PermissionItemEntity();
            itemEntity.setImgGrantedResId(R.drawable.ic_permission_notify_grant);
            itemEntity.setImgDeniedResId(R.drawable.ic_permission_notify_denied);
            setupItem(itemEntity, R.string.permission_notify);
            itemEntity.setGranted(notify);
            itemEntity.setEnable(!notify);
            entities.add(itemEntity);
            // The disclaimer row is built on every Xiaomi device but added only when notifications
            // are already enabled. onActivityResult code 19 appends it later, once they become
            // enabled.
            if (AutoStartSettings.getInstance(this).isXiaomi()) {
                // 小米手机上的额外一个权限
                itemEntity = new PermissionItemEntity();
                itemEntity.setGranted(false);
                itemEntity.setImgGrantedResId(R.drawable.at_arrow);
                itemEntity.setImgDeniedResId(R.drawable.at_arrow);
                setupItem(itemEntity, R.string.permission_affect_disclaim);
                itemEntity.setShowArrow(true);
                if (notify) {
                    entities.add(itemEntity);
                }
            }
            funcGroups.add(listEntity);
        }

        if (true) {
            entities = new ArrayList<>();
            listEntity = new PermissionListEntity(getString(R.string.permission_key_accessbility), entities);
            // This row's state comes from notification listener access, and its tap opens the
            // notification listener intent.
            boolean acc = PermissionUtils.isNotificationListenerEnabled(this);
            itemEntity = new PermissionItemEntity();
            itemEntity.setImgGrantedResId(R.drawable.ic_permission_acc_gran);
            itemEntity.setImgDeniedResId(R.drawable.ic_permission_acc_deni);
            setupItem(itemEntity, R.string.permission_acc);
            itemEntity.setGranted(acc);
            itemEntity.setEnable(!acc);
            entities.add(itemEntity);
            funcGroups.add(listEntity);
        }

        if (true) {
            entities = new ArrayList<>();
            listEntity = new PermissionListEntity(getString(R.string.permission_key_location), entities);
            itemEntity = new PermissionItemEntity();
            itemEntity.setImgGrantedResId(R.drawable.ic_permission_location_granted);
            itemEntity.setImgDeniedResId(R.drawable.ic_permission_location_denied);
            setupItem(itemEntity, R.string.precisely_locate);
            // The first location row is fixed as granted and disabled. Only the second row below
            // tracks the real location permission, and the result handlers reach it as row 1 of
            // group 4.
            itemEntity.setGranted(true);
            itemEntity.setEnable(false);
            entities.add(itemEntity);

            boolean loc = PermissionUtils.hasLocationPermission(this);
            itemEntity = new PermissionItemEntity();
            itemEntity.setImgGrantedResId(R.drawable.ic_permission_location_grant);
            itemEntity.setImgDeniedResId(R.drawable.ic_permission_location_deny);
            setupItem(itemEntity, R.string.permission_location);
            itemEntity.setGranted(loc);
            itemEntity.setEnable(!loc);
            entities.add(itemEntity);
            funcGroups.add(listEntity);
        }

    }

    /**
     * Fills the fields every row shares. The id is the title string resource, which the tap
     * listeners in init switch on. showArrow is reset to false, so callers that want an arrow must
     * set it after this call.
     */
    public final void setupItem(PermissionItemEntity entity, int titleRes) {
        entity.setId(titleRes);
        entity.setTitle(getString(titleRes));
        entity.setShowArrow(false);
        entity.setOpenGrantedResId(R.drawable.perm_btn_opened);
        entity.setOpenDeniedResId(R.drawable.perm_btn_open);
        entity.setOpenGrantedTextColorId(R.color.blue2);
        entity.setOpenDeniedTextColorId(R.color.permission_key_color);
        entity.setOpenGrantedText(getString(R.string.authorized));
        entity.setOpenDeniedText(getString(R.string.permission_not_open));
    }

    /**
     * Shows the cached dialog if one exists. Otherwise it configures the Lottie drawable, starts
     * loading its animation and builds the dialog once.
     */
    public final void showAutostartDialog() {
        if (autostartDialog != null) {
            autostartDialog.show();
            return;
        }

        lottieDrawable.setImagesAssetsFolder("at_start_imgs");
        lottieDrawable.setFontAssetDelegate(FontDelegateHolder.getInstance().getDelegate());
        TextDelegate delegate = new TextDelegate(lottieDrawable);
        // Replaces the text of the animation layer that reads "not open" with the localized
        // re_open string.
        delegate.setText("not open", getString(R.string.re_open));
        lottieDrawable.setTextDelegate(delegate);

        // The composition loads asynchronously. The dialog is built and shown right away, and the
        // animation starts whenever loading finishes. A repeat count of -1 repeats without end.
        LottieCompositionFactory.fromRawRes(PermissionManageActivity.this, R.raw.autostart).addListener(
                composition -> {
                    lottieDrawable.setComposition(composition);
                    lottieDrawable.setRepeatMode(ValueAnimator.RESTART);
                    lottieDrawable.setRepeatCount(-1);
                    lottieDrawable.setSpeed(1F);
                    lottieDrawable.start();
                });
        autostartDialog = DialogBuilder.createImageButtonDialog(
                PermissionManageActivity.this,
                getString(R.string.autostart_dialog_title),
                lottieDrawable,
                getString(R.string.authorized),
                view -> {
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_self_autostart_dialog_click");
                    // The first row of the necessary group is the autostart row. It is added first
                    // whenever autostart settings exist, and this dialog is only reached by
                    // tapping that row.
                    PermissionItemEntity item = necessaryGroups.get(0).getEntities().get(0);
                    // The flag is changed and persisted only when it differs, so a repeated
                    // confirm causes no extra redraw or write.
                    if (!item.isGranted()) {
                        item.setGranted(true);
                        // Redraws position 0, which matches the index of the single necessary
                        // group, with payload 0.
                        necessaryAdapter.notifyItemChanged(0, 0);
                        PrefsHelper.putBooleanAsync("is_had_autostart_permission", true);
                    }
                    if (autostartDialog.isShowing()) autostartDialog.dismiss();

                },
                getString(R.string.not_authorized),
                view -> {
                    // Mirrors the confirm button: it clears the stored autostart flag only when
                    // the row currently shows granted.
                    PermissionItemEntity item = necessaryGroups.get(0).getEntities().get(0);
                    if (item.isGranted()) {
                        item.setGranted(false);
                        necessaryAdapter.notifyItemChanged(0, 0);
                        PrefsHelper.putBooleanAsync("is_had_autostart_permission", false);
                    }
                    if (autostartDialog.isShowing()) autostartDialog.dismiss();

                }
        );
        // Tapping outside does not close the dialog, so the user has to leave it through one of
        // the two buttons that set the flag.
        autostartDialog.setCanceledOnTouchOutside(false);
        autostartDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_self_autostart_dialog_show");
            }
        });
        autostartDialog.show();
    }

    /**
     * Opens the device brand's autostart screen through AutoStartSettings. init calls this right
     * after showAutostartDialog, so the dialog stays over this screen and the user reports the
     * outcome with its buttons on return.
     */
    public final void clearPendingRequest() {
        AutoStartSettings.getInstance(this).openBrandAutoStart();
    }

    /**
     * Stores how many permissions still need opening. The count is 3 normally and 4 when the
     * device has autostart settings and the autostart row is not granted. For example, a device
     * without autostart settings always stores 3.
     */
    public final void updateNeedOpenCount() {
        AutoStartSettings.getInstance(this).isXiaomi();
        int count = 3;
        // The short-circuit matters here. get(0) on the necessary rows is reached only when
        // autostart settings exist, which is exactly when the autostart row was added first.
        if (AutoStartSettings.getInstance(this).hasAutoStartSettings()
                && !necessaryGroups.get(0).getEntities().get(0).isGranted()) {
            count = 4;
        }
        AppLogger.debug("updateNeedOpenCount--count=%d", count);
        PrefsHelper.putIntAsync("need_permission_count", count);
    }

    /**
     * Looks up views, builds the rows, binds both recycler views, then wires tap handling. The
     * empty views must be found before loadPermissionItems, because it may hide them.
     */
    public final void init() {
        nativeAdView = this.findViewById(R.id.native_ad_view);
        titleView = this.findViewById(R.id.permission_title_view);
        titleView.titleText.setText(this.getString(R.string.permission_title));
        titleView.backIcon.setOnClickListener(view -> {
            finish();
        });
        emptyView = findViewById(R.id.permission_empty_view);
        emptyTextView = findViewById(R.id.permission_empty_tv);
        loadPermissionItems();
        necessaryRecycler = findViewById(R.id.permission_necessary_recycler);
        necessaryAdapter = new PermissionListAdapter(this, necessaryGroups);
        UiUtils.setupRecyclerView(necessaryRecycler, new LinearLayoutManager(this));
        necessaryRecycler.setAdapter(necessaryAdapter);
        funcRecycler = findViewById(R.id.permission_func_recycler);
        funcAdapter = new PermissionListAdapter(this, funcGroups);
        UiUtils.setupRecyclerView(funcRecycler, new LinearLayoutManager(this));
        funcRecycler.setAdapter(funcAdapter);
        // Each tap resolves its row by group and child position, then dispatches on the row id set
        // by setupItem.
        necessaryAdapter.setOnItemSelectListener((groupPosition, childPosition) -> {
            AppLogger.info("mNecessaryAdapter click -- %d , %d", groupPosition, childPosition);
            PermissionItemEntity item = necessaryGroups.get(groupPosition).getEntities().get(childPosition);
            switch (item.getId()) {
                case R.string.autostart:
                    showAutostartDialog();
                    clearPendingRequest();
                    break;
                case R.string.permission_battery_optimizations:
                    AutoStartSettings.getInstance(this).showSettings(this);
                    break;
                case R.string.permission_background_pop:
                    // 16 is the request code, and onActivityResult case 16 rechecks background
                    // start when this editor returns.
                    AutoStartSettings.getInstance(this).openMiuiPermissionEditor(16);
                    break;
                case R.string.permission_accessibility:
                    AutoStartSettings.getInstance(this).openAccessibilitySettings(
                            this
                    );
                    break;
            }
        });

        funcAdapter.setOnItemSelectListener((groupPosition, childPosition) -> {
            AppLogger.info("mFuncAdapter click -- %d , %d", groupPosition, childPosition);
            PermissionItemEntity item = funcGroups.get(groupPosition).getEntities().get(childPosition);
            switch (item.getId()) {
                case R.string.permission_usage_key:
                    // 跳转权限设置
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            // Request code 17 brings the result back to onActivityResult, which
                            // marks the usage row granted if stats are now readable. Any failure
                            // to open the screen is logged rather than thrown.
                            startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 17);
                        } catch (Throwable throwable) {
                            AppLogger.error(throwable);
                        }
                    }
                    break;
                case R.string.permission_storage_key:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Below Marshmallow the tap does nothing, which matches the storage row
                        // being fixed as granted there.
                        PermissionUtils.requestStoragePermission(this, new PermissionGrantListener(PermissionManageActivity.this));
                    }
                    break;
                case R.string.permission_notify: {
                    // 通知栏
                    Intent intent = AutoStartSettings.getInstance(this).appNotificationIntent();
                    if (intent != null) {
                        // Request code 19 lets onActivityResult re-read notification state. A null
                        // intent means nothing is opened.
                        startActivityForResult(intent, 19);
                    }
                    break;
                }
                case R.string.permission_affect_disclaim:
                    // 小米影响免责声明，其实就是通知栏。
                    Intent intent = AutoStartSettings.getInstance(this).appNotificationIntent();
                    if (intent != null) {
                        // This screen is started without a request code, so on return the row only
                        // refreshes through the general reload in onResume.
                        startActivity(intent);
                    }
                    break;
                case R.string.permission_acc:
                    Intent aIntent = AutoStartSettings.getInstance(this).notificationListenerIntent();
                    if (aIntent != null) {
                        // This is also started without a request code. The notification listener
                        // row updates through the reload in onResume.
                        startActivity(aIntent);
                    }
                    break;
                case R.string.permission_location:
                    // 位置信息
                    if (!WifiConnectHelper.isLocationServiceEnabled(this)) {
                        // Location services are checked first. With them off, the system settings
                        // screen opens and no permission is requested. The permission is requested
                        // only once services are on and fine location is still missing.
                        WifiConnectHelper.openLocationSettings(this);
                    } else if (!PermissionUtils.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        WifiConnectHelper.requestLocationPermission(this);
                    }

                    break;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 17: {
                // Usage access is judged by whether usage stats can be read. An empty list leaves
                // the row unchanged.
                if (AppUtils.getUsageStatsList(this).size() > 0) {
                    PermissionItemEntity itemEntity = funcGroups.get(0).getEntities().get(0);
                    itemEntity.setEnable(false);
                    itemEntity.setGranted(true);
                    funcAdapter.notifyItemChanged(0, 0);
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_permission_useage_grant");
                }
                break;
            }

            case 18: {
                // Code 18 is the app details screen opened from onRequestPermissionsResult code 1.
                // Group 1 is storage, and its single row is re-read whatever the result code.
                PermissionItemEntity itemEntity = funcGroups.get(1).getEntities().get(0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean yes = PermissionUtils.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    itemEntity.setGranted(yes);
                    itemEntity.setEnable(!yes);
                    funcAdapter.notifyItemChanged(1, 0);
                }
                break;
            }

            case 19: {
                boolean notify = PermissionUtils.areNotificationsEnabled(this);
                // Only an enabled state changes anything. The notification row turns granted and
                // disabled, and the disclaimer row is appended to the same group. A full redraw
                // follows because the group's size changed.
                if (notify) {
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_permission_notify_grant");
                    PermissionItemEntity itemEntity = funcGroups.get(2).getEntities().get(0);
                    itemEntity.setGranted(true);
                    itemEntity.setEnable(false);

                    PermissionItemEntity item = new PermissionItemEntity();
                    item.setGranted(false);
                    item.setImgGrantedResId(R.drawable.at_arrow);
                    item.setImgDeniedResId(R.drawable.at_arrow);
                    setupItem(item, R.string.permission_affect_disclaim);
                    item.setShowArrow(true);
                    if (notify) {
                        funcGroups.get(2).getEntities().add(item);
                    }
                    funcAdapter.notifyDataSetChanged();
                }
                break;
            }

            case 3: {
                // Reached from the go-to-settings button of the location dialog. It needs
                // RESULT_OK as well as the permission, then updates row 1 of group 4, the real
                // location row.
                if (resultCode == RESULT_OK && PermissionUtils.hasLocationPermission(this)) {
                    PermissionItemEntity itemEntity = funcGroups.get(4).getEntities().get(1);
                    itemEntity.setGranted(true);
                    itemEntity.setEnable(false);
                    funcAdapter.notifyItemChanged(4, 0);
                }
                break;
            }

            case 16: {
                // Request code 16 is the code passed to openMiuiPermissionEditor. The row is only
                // redrawn when its stored state differs from what the system now reports.
                // The background pop row is always the last entry added to the necessary group.
                List<PermissionItemEntity> necessaryEntities = necessaryGroups.get(0).getEntities();
                PermissionItemEntity item = necessaryEntities.get(necessaryEntities.size() - 1);
                boolean allowed = PermissionUtils.isBackgroundStartAllowed(this);
                if (item.isGranted() != allowed) {
                    // Granted and arrow move together, matching how loadPermissionItems sets this
                    // row.
                    if (allowed) {
                        item.setGranted(true);
                        item.setShowArrow(true);
                    } else {
                        item.setGranted(false);
                        item.setShowArrow(false);
                    }
                    necessaryAdapter.notifyItemChanged(0, 1);
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_manage);
        applyStatusBarColor(ContextCompat.getColor(this, R.color.permission_key_color));
        // init loads the rows here, which is why skipNextResume starts true.
        init();
        // Records when the screen was entered. The write is asynchronous.
        PrefsHelper.putLongAsync("perm_manager_enter_time", System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the pending-permission count each time the screen leaves the foreground, using
        // the row state at that moment.
        updateNeedOpenCount();
    }

    @Override
    public void onDestroy() {
        // Stops the endlessly repeating autostart animation before the activity is torn down.
        lottieDrawable.cancelAnimation();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Code 1 acts only on a denied or empty result where the system will not show a
                // rationale. In that case the app details screen opens with code 18, so the
                // storage row is re-read on return. permissions.length is checked before
                // permissions[0] is read.
                if ((grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                        && permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    // 用户勾选了“不再提醒”或设备策略禁止授权时，直接跳转到权限设置页面
                    Intent intent = AutoStartSettings.getInstance(this).appDetailsIntent();
                    if (intent != null) startActivityForResult(intent, 18);
                }
                break;

            case 3: {
                // The permission is re-checked directly rather than read from grantResults.
                if (PermissionUtils.hasLocationPermission(this)) {
                    PermissionItemEntity itemEntity = funcGroups.get(4).getEntities().get(1);
                    itemEntity.setGranted(true);
                    itemEntity.setEnable(false);
                    funcAdapter.notifyItemChanged(4, 0);
                } else {
                    // When no rationale will be shown, a dialog offers to give up or to open app
                    // details with code 3. onActivityResult handles the return from that screen.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        permissionDialog = DialogBuilder.createThreeTextDialog(
                                PermissionManageActivity.this,
                                getString(R.string.permission_location_dialog_title),
                                getString(R.string.permission_location_tip),
                                getString(R.string.setting_permisison_give_up),
                                (view) -> {
                                    DialogBuilder.dismissSafely(permissionDialog);
                                },
                                getString(R.string.goto_setting),
                                (view) -> {
                                    DialogBuilder.dismissSafely(permissionDialog);
                                    Intent intent = AutoStartSettings.getInstance(this).appDetailsIntent();
                                    if (intent != null) {
                                        startActivityForResult(intent, 3);
                                    }
                                });
                        permissionDialog.setCanceledOnTouchOutside(true);

                        DialogBuilder.dismissSafely(permissionDialog);
                        permissionDialog.show();
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The native ad loads only for non-VIP users and only while the ad view is hidden, so an
        // ad already shown is not reloaded on each resume.
        if (!MyApplication.getUserEntity().isVip() && nativeAdView != null && nativeAdView.getVisibility() == View.GONE) {
            nativeAdView.loadAd(this);
        }
        AppLogger.info("onResume...%b", skipNextResume.get());
        // The first resume after onCreate only clears the flag. Later resumes rebuild rows from
        // current system state, redraw both lists and store the count. This also covers settings
        // screens opened without a request code.
        if (skipNextResume.get()) {
            skipNextResume.set(false);
        } else {
            loadPermissionItems();
            necessaryAdapter.notifyDataSetChanged();
            funcAdapter.notifyDataSetChanged();
            updateNeedOpenCount();
        }
    }
}
