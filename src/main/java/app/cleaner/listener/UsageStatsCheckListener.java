/*
 * Handles a click on an app row in the battery-saving list.
 */
package app.cleaner.listener;

import android.view.View;

import com.elrerix.cleaner.SavingBatteryActivity;
import com.elrerix.cleaner.entity.UsageStatsEntity;

public class UsageStatsCheckListener implements View.OnClickListener {
    public final SavingBatteryActivity.AppListAdapter adapter;
    public final UsageStatsEntity entity;

    public UsageStatsCheckListener(SavingBatteryActivity.AppListAdapter appListAdapter, UsageStatsEntity usageStatsEntity) {
        this.adapter = appListAdapter;
        this.entity = usageStatsEntity;
    }

    @Override
    public void onClick(View v) {
        // It flips the row's selection. notifyDataSetChanged redraws the whole list, not just this
        // row, and then the activity refreshes its selection state.
        this.entity.selected = !this.entity.selected;
        this.adapter.notifyDataSetChanged();
        SavingBatteryActivity.callRefreshSelection(this.adapter.activity);
    }
}
