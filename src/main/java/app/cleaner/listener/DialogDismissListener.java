/*
 * Starts the guide's clean task when a dialog is dismissed, provided the user has not agreed and
 * no clean task exists yet.
 */
package app.cleaner.listener;

import android.content.DialogInterface;

import com.elrerix.cleaner.NewUserGuideActivity;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final NewUserGuideActivity owner;

    public DialogDismissListener(NewUserGuideActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The null check means this path creates and executes at most one CleanTask per activity.
        if (!NewUserGuideActivity.isAgreed(owner) && NewUserGuideActivity.getCleanTask(owner) == null) {
            NewUserGuideActivity.setCleanTask(owner, owner.new CleanTask());
            NewUserGuideActivity.getCleanTask(owner).execute();
        }
    }
}
