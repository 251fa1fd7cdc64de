/*
 * Toggles a garbage item's selection when its row is clicked.
 */
package app.cleaner.listener;

import android.view.View;

import com.elrerix.cleaner.NewUserGuideActivity;
import com.elrerix.cleaner.entity.GarbageEntity;

public class GarbageCheckListener implements View.OnClickListener {
    public final NewUserGuideActivity.GarbageAdapter adapterHolder;
    public final GarbageEntity entity;

    public GarbageCheckListener(NewUserGuideActivity.GarbageAdapter garbageAdapter, GarbageEntity garbageEntity) {
        this.adapterHolder = garbageAdapter;
        this.entity = garbageEntity;
    }

    @Override
    public void onClick(View v) {
        this.entity.selected = !this.entity.selected;
        // It then has the owning guide activity recompute its summary. This handler does not
        // notify the adapter.
        NewUserGuideActivity.updateSummary(adapterHolder.activity);
    }
}
