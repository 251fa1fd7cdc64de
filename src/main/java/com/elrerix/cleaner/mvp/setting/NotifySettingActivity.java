/*
 * Shows a list of notification toggles, each tied to a boolean preference under its key, and flips
 * and saves a toggle when its row is tapped. The items list is shared with SettingAdapter. init
 * creates the adapter around the empty list, attaches the click handler, fills the list, and only
 * then sets the adapter on the RecyclerView. Each tap inverts the item, refreshes only that row,
 * and writes the new value under the item's key.
 */
package com.elrerix.cleaner.mvp.setting;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.entity.SettingItemEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.setting.handler.SettingAdapter;
import app.util.PrefsHelper;
import app.util.StatusBarUtil;
import app.util.UiUtils;

public class NotifySettingActivity extends NoStatusBarActivity {
    public TitleView titleView;
    public RecyclerView recyclerView;
    public SettingAdapter adapter;
    public List<SettingItemEntity> items = new ArrayList<>();

    /**
     * Appends eight items without clearing the list, so it must run only once per list. Each key
     * is both the row's id and its preference name, and the default of true means a toggle that
     * was never saved shows as on.
     */
    public final void loadSettingItems() {
        items.addAll(Arrays.asList(
                new SettingItemEntity("garbageAlarm", getString(R.string.garbage_notify), getString(R.string.notify_tip), PrefsHelper.getBoolean2("garbageAlarm", true)),
                new SettingItemEntity("memoryAlarm", getString(R.string.ram_notify), getString(R.string.ram_notify_tip), PrefsHelper.getBoolean2("memoryAlarm", true)),
                new SettingItemEntity("batteryAlarm", getString(R.string.aggressive_battery), getString(R.string.battery_alarm_desc), PrefsHelper.getBoolean2("batteryAlarm", true)),
                new SettingItemEntity("cleanReport", getString(R.string.clean_report), getString(R.string.clean_report_desc), PrefsHelper.getBoolean2("cleanReport", true)),
                new SettingItemEntity("lowPowerAlarm", getString(R.string.low_power_alarm), getString(R.string.low_power_alarm_desc), PrefsHelper.getBoolean2("lowPowerAlarm", true)),
                new SettingItemEntity("chargeMonitor", getString(R.string.charge_monitor), getString(R.string.charge_monitor_desc), PrefsHelper.getBoolean2("chargeMonitor", true)),
                new SettingItemEntity("appUninstall", getString(R.string.app_uninstall), getString(R.string.app_uninstall_desc), PrefsHelper.getBoolean2("appUninstall", true)),
                new SettingItemEntity("tempAlarm", getString(R.string.temp_alarm), getString(R.string.temp_alarm_desc), PrefsHelper.getBoolean2("tempAlarm", true))
        ));
    }

    public final void init() {
        titleView = findViewById(R.id.notify_title_view);
        StatusBarUtil.setStatusBarPadding(this, 0, titleView);
        titleView.titleText.setText(getString(R.string.setting));
        titleView.backIcon.setOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.notify_recycler_view);
        // The adapter keeps a reference to items, which is still empty here; loadSettingItems
        // fills it before setAdapter, so the first layout already sees all eight rows.
        adapter = new SettingAdapter(this, items);
        UiUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(this));

        adapter.setOnItemClickListener(position -> {
            SettingItemEntity item = items.get(position);
            // For example, if garbageAlarm is true, one tap sets it to false, refreshes that row
            // with payload 1, and stores false under "garbageAlarm".
            boolean checked = !item.isChecked();
            item.setChecked(checked);
            adapter.notifyItemChanged(position, 1);
            // The synchronous write stores the value before the handler returns.
            PrefsHelper.putBooleanSync(item.getKey(), checked);
        });
        loadSettingItems();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_setting);
        init();
    }
}
