/*
 * Shows the risks a user chose to ignore after a virus scan and lets them either stop ignoring or
 * handle each one. init reads the saved scan summary as JSON from preferences, builds one row per
 * ignored risk on an IO thread, and fills the adapter's list on the main thread. The adapter calls
 * back onHandle or onCancel with a row position. Cancelling clears that risk's ignore flag.
 * Handling opens another screen, whose returned count arrives in onActivityResult. Every removal
 * goes through removeRiskItem, which writes scanEntity back under the same preference key and
 * closes the screen once no rows remain.
 */
package com.elrerix.cleaner.mvp.virus.ignore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.entity.VirusScanRiskEntity;
import com.elrerix.cleaner.entity.VirusScanSimpleEntity;
import com.elrerix.cleaner.mvp.virus.threat.ThreatAppsActivity;
import com.elrerix.cleaner.mvp.virus.unkonw.UnknownOrignActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import app.util.DeviceUtils;
import app.util.JsonUtils;
import app.util.PrefsHelper;
import app.util.StatusBarUtil;
import app.util.UiUtils;
import app.util.AutoStartSettings;
import app.mvp.virus.risk.RiskAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.Observer;

public class VirusIgnoreActivity extends NoStatusBarActivity implements RiskAdapter.RiskActionListener {

    public TitleView titleView;
    public RecyclerView recyclerView;
    /**
     * Scan summary holding each risk's state and its ignore flag. It is null until init loads it
     * from preferences, and it stays null if nothing is stored, in which case the list stays
     * empty.
     */
    public VirusScanSimpleEntity scanEntity;
    public RiskAdapter adapter;
    /**
     * Handed to the adapter at creation. Every change made to it here is followed by an adapter
     * notify call so the visible rows match the list.
     */
    public final List<VirusScanRiskEntity> riskItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);
        setContentView(R.layout.act_virus_ignore);
        // titleView is assigned inside the argument, so the status bar inset is applied to the
        // title bar as soon as it is found.
        StatusBarUtil.applyStatusBarInset(this, 0, titleView = findViewById(R.id.title_rl));
        titleView.titleText.setText(getString(R.string.cus_title_virus_ignore_list));
        titleView.backIcon.setOnClickListener(view -> onBackPressed());
        recyclerView = findViewById(R.id.rv);
        adapter = new RiskAdapter(this, riskItems);
        adapter.setListener(this);
        UiUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // init runs after the adapter is attached, so rows that arrive later only need
        // notifyDataSetChanged to appear.
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackPressed, which finishes the screen. Returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks on every return to the screen, because the user may have switched off USB
        // debugging in the settings opened from onHandle.
        removeUsbRowIfAdbOff();
    }

    private void removeUsbRowIfAdbOff() {
        // USB debugging was turned off meanwhile: the ignored entry no longer applies
        if (!DeviceUtils.isAdbEnabled(this)) {
            for (int i = 0; i < riskItems.size(); i++) {
                VirusScanRiskEntity item = riskItems.get(i);
                // Id 4 is the row built when isUsbEnable and isUsbEnableIgnore are both true. The
                // loop stops after the first removal because removing a row shifts the later
                // indices.
                if (item.getId() == 4) {
                    scanEntity.setUsbEnableIgnore(false);
                    removeRiskItem(i);
                    break;
                }
            }
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying a count can change a row.
        if (resultCode != RESULT_OK) return;
        if (data == null || !data.hasExtra("default_key")) return;
        int size = data.getIntExtra("default_key", -1);
        // -1 is also the default used when the extra cannot be read as an int, so an unusable
        // count changes nothing.
        if (size == -1) return;
        for (int i = 0; i < riskItems.size(); i++) {
            VirusScanRiskEntity item = riskItems.get(i);
            // Request codes 17 and 18 are the ones onHandle uses for rows 2 and 5. For example, a
            // returned size of 3 rewrites the title with 3 and rebinds that row, while a size of 0
            // clears the ignore flag and removes and saves the row.
            if (requestCode == 17 && item.getId() == 2) {
                scanEntity.setRiksAppCount(size);
                if (size == 0) {
                    scanEntity.setRiksAppCountIgnore(false);
                    removeRiskItem(i);
                } else {
                    item.setTitle(getString(R.string.handle_virus_result_description_apps, size));
                    adapter.notifyItemChanged(i);
                }
                // At most one row matches a request code, so scanning stops here.
                return;
            } else if (requestCode == 18 && item.getId() == 5) {
                scanEntity.setUnknowOrignApps(size);
                if (size == 0) {
                    scanEntity.setUnknowOrignAppsIgnore(false);
                    removeRiskItem(i);
                } else {
                    item.setTitle(getString(R.string.handle_virus_result_description_unknow_apps, size));
                    adapter.notifyItemChanged(i);
                }
                return;
            }
        }
    }

    @Override public void onBackPressed() {
        finish();
    }

    public final void init() {
        if (scanEntity == null) {
            String result = PrefsHelper.getString("virus_scan_ignore_json", "");
            // With no stored summary there is nothing to list, and no loading indicator is shown.
            if (TextUtils.isEmpty(result)) return;
            scanEntity = JsonUtils.fromJson(result, VirusScanSimpleEntity.class);
        }
        // Builds the list entries for every risk the user chose to ignore
        Observable.just(scanEntity)
                .map(scanResultEntity -> {
                    List<VirusScanRiskEntity> items = new ArrayList<>();
                    // A count row appears only when its count is positive and it is also marked
                    // ignored. The same two-part test builds each of the four rows, in the order
                    // 2, 3, 4, 5.
                    if (scanResultEntity.getRiksAppCount() > 0 && scanResultEntity.isRiksAppCountIgnore()) {
                        VirusScanRiskEntity item = new VirusScanRiskEntity();
                        item.setId(2);
                        item.setImgResId(R.drawable.ic_virus_risk_apps);
                        item.setTitle(getString(R.string.handle_virus_result_description_apps,
                                scanResultEntity.getRiksAppCount()));
                        item.setSubTitle(getString(R.string.risk_app_virus_desp));
                        item.setCancel(getString(R.string.cancel));
                        item.setHandle(getString(R.string.handle_risk_app_title));
                        items.add(item);
                    }
                    if (scanResultEntity.isRoot() && scanResultEntity.isRootIgnore()) {
                        VirusScanRiskEntity item = new VirusScanRiskEntity();
                        item.setId(3);
                        item.setImgResId(R.drawable.ic_virus_root);
                        item.setTitle(getString(R.string.handle_virus_result_description_root));
                        item.setSubTitle(getString(R.string.handle_virus_result_suggestions_root));
                        item.setCancel(getString(R.string.cancel));
                        // This row gets no handle label, and onHandle has no case for id 3, so
                        // only cancelling applies to it.
                        items.add(item);
                    }
                    if (scanResultEntity.isUsbEnable() && scanResultEntity.isUsbEnableIgnore()) {
                        VirusScanRiskEntity item = new VirusScanRiskEntity();
                        item.setId(4);
                        item.setImgResId(R.drawable.ic_virus_usb_debugger);
                        item.setTitle(getString(R.string.risk_manual_turn_off_usb));
                        item.setSubTitle(getString(R.string.risk_manual_turn_off_usb_des));
                        item.setCancel(getString(R.string.cancel));
                        item.setHandle(getString(R.string.risk_manual_turn_off_usb_titile));
                        items.add(item);
                    }
                    if (scanResultEntity.getUnknowOrignApps() > 0 && scanResultEntity.isUnknowOrignAppsIgnore()) {
                        VirusScanRiskEntity item = new VirusScanRiskEntity();
                        item.setId(5);
                        item.setImgResId(R.drawable.ic_virus_risk_apps);
                        item.setTitle(getString(R.string.handle_virus_result_description_unknow_apps,
                                scanResultEntity.getUnknowOrignApps()));
                        item.setSubTitle(getString(R.string.handle_virus_result_suggestions_unknow_apps));
                        item.setCancel(getString(R.string.cancel));
                        item.setHandle(getString(R.string.handle_risk_app_title));
                        items.add(item);
                    }
                    return items;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override public void onSubscribe(@NonNull Disposable disposable) {
                        // Runs on the thread that called subscribe, here the main thread from
                        // onCreate, before the map step starts.
                        showLoadingDialog();
                    }
                    @SuppressWarnings("unchecked")
                    @Override public void onNext(@NonNull Object o) {
                        // Observable.just emits once, so the built list is appended exactly one
                        // time.
                        riskItems.addAll((List<VirusScanRiskEntity>) o);
                    }
                    @Override public void onError(@NonNull Throwable e) {
                        dismissLoading();
                    }
                    @Override public void onComplete() {
                        dismissLoading();
                        adapter.notifyDataSetChanged();
                        // This repeats the onResume check, because onResume can run before the
                        // rows exist, when the loop finds nothing to remove.
                        removeUsbRowIfAdbOff();
                    }
                });
    }

    @Override
    public void onHandle(int position) {
        VirusScanRiskEntity itemEntity = riskItems.get(position);
        int id = itemEntity.getId();
        Context context = this;
        switch (id) {
            case 2:
                Intent intent = new Intent(context, ThreatAppsActivity.class);
                intent.putExtra("event_sign", "self");
                // Request code 17 ties the result back to the id 2 row in onActivityResult.
                startActivityForResultSafely(this, intent, 17);
                break;
            case 4:
                // No result is awaited from the settings screen. The row is dropped by the
                // onResume check if USB debugging is off on return.
                startActivitySafely(this, AutoStartSettings.getInstance(context).developmentSettingsIntent());
                break;
            case 5:
                intent = new Intent(context, UnknownOrignActivity.class);
                intent.putExtra("event_sign", "self");
                startActivityForResultSafely(this, intent, 18);
                break;
            default:
                return;
        }
        // Nothing in the cases above removes a row, so this closes the screen only when the list
        // was already empty.
        if (riskItems.size() == 0) {
            onBackPressed();
        }
    }

    @Override
    public void onCancel(int position) {
        VirusScanRiskEntity itemEntity = riskItems.get(position);
        int id = itemEntity.getId();
        switch (id) {
            case 2:
                // Each cleared flag matches the row id that init built from it, so the saved JSON
                // no longer produces that row.
                scanEntity.setRiksAppCountIgnore(false);
                break;
            case 3:
                scanEntity.setRootIgnore(false);
                break;
            case 4:
                scanEntity.setUsbEnableIgnore(false);
                break;
            case 5:
                scanEntity.setUnknowOrignAppsIgnore(false);
                break;
            default:
                return;
        }
        // Unknown ids return before this point, so only rows with a cleared flag are removed and
        // saved.
        removeRiskItem(position);
    }

    // Removes the entry, saves the updated ignore state and closes the screen once the list is empty
    public final void removeRiskItem(int position) {
        riskItems.remove(position);
        adapter.notifyItemRemoved(position);
        // Rebinds the rows that moved up. For example, with 3 rows, removing position 0 leaves 2
        // rows and rebinds the range (0, 2).
        adapter.notifyItemRangeChanged(position, riskItems.size() - position);
        // The whole updated summary is saved, keeping the stored ignore flags in step with the
        // remaining rows.
        PrefsHelper.putStringAsync("virus_scan_ignore_json", JsonUtils.toJson(scanEntity));
        if (riskItems.size() == 0) {
            // Closing is posted with a 100 ms delay through the RecyclerView's handler instead of
            // finishing straight away.
            recyclerView.postDelayed(VirusIgnoreActivity.this::onBackPressed, 100);
        }
    }

    // Starts the intent only when it is not null
    public static void startActivitySafely(Activity activity, Intent intent) {
        // The fixed message is logged before the null check, so it is written even when nothing is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    // Starts the intent for a result only when it is not null
    public static void startActivityForResultSafely(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        // The request code is passed through unchanged, so the result reaches onActivityResult
        // with the same code.
        activity.startActivityForResult(intent, requestCode);
    }
}
