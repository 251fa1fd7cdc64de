/*
 * Plain holder for one list row's views: container, checkbox, label and icon.
 */
package app.cleaner.listener;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerix.cleaner.SavingBatteryActivity;
import com.elrerix.cleaner.widget.CleanCheckbox;

public class GarbageItemViewHolder {
    public ViewGroup container;
    public CleanCheckbox checkbox;
    public TextView label;
    public ImageView icon;

    /**
     * The constructor assigns nothing, so callers must fill every field before use.
     */
    public GarbageItemViewHolder(SavingBatteryActivity.AppListAdapter appListAdapter) {
    }
}
