/*
 * Reacts to the storage permission result on the new-user guide screen.
 */
package app.cleaner.listener;

import com.elrerix.cleaner.NewUserGuideActivity;

import analytics.AnalyticsLogger;
import app.util.PermissionUtils;

public class StoragePermissionCallback implements PermissionUtils.PermissionCallback {
    public final NewUserGuideActivity owner;

    public StoragePermissionCallback(NewUserGuideActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult() {

    }

    @Override
    public void onGranted() {
        // It creates and executes a CleanTask only if none exists, so a task already running is
        // not duplicated. The analytics event is logged only on the granted path.
        if (NewUserGuideActivity.getCleanTask(owner) == null) {
            NewUserGuideActivity.setCleanTask(owner, owner.new CleanTask());
            NewUserGuideActivity.getCleanTask(owner).execute();
        }
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_permission_storage_grant");
    }

    @Override
    public void onDenied() {
        // Denial still starts the clean task. The scan runs either way, with no analytics event on
        // this path.
        if (NewUserGuideActivity.getCleanTask(owner) == null) {
            NewUserGuideActivity.setCleanTask(owner, owner.new CleanTask());
            NewUserGuideActivity.getCleanTask(owner).execute();
        }
    }
}
