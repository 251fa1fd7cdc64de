/*
 * Handles a click on one app row in the accelerate list.
 */
package app.cleaner.listener;

import android.view.View;

import com.elrerix.cleaner.AccelerateActivity;
import com.elrerix.cleaner.entity.UsageStatsEntity;

public class UsageItemClickListener implements View.OnClickListener {
    public final AccelerateActivity.AppListAdapter adapter;
    public final UsageStatsEntity entity;
    public final int position;

    public UsageItemClickListener(AccelerateActivity.AppListAdapter appListAdapter, UsageStatsEntity usageStatsEntity, int index) {
        this.adapter = appListAdapter;
        this.entity = usageStatsEntity;
        this.position = index;
    }

    @Override
    public void onClick(View v) {
        // It flips the row's selection and redraws only that row. It then passes the row's
        // position, wrapped in a one-element array, to refreshSelection.
        this.entity.selected = !this.entity.selected;
        this.adapter.notifyItemChanged(this.position);
        AccelerateActivity.refreshSelection(this.adapter.activity, new int[]{this.position});
    }
}
