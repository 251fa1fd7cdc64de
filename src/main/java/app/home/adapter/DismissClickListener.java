/*
 * Click handler for the update dialog's button: it always calls VersionUpdater.rateApp, then
 * closes the dialog unless the update is forced.
 */
package app.home.adapter;

import android.view.View;

import com.elrerix.cleaner.BaseActivity;
import com.elrerix.cleaner.mvp.main.MainActivity;

import app.util.VersionUpdater;

public class DismissClickListener implements View.OnClickListener {
    private final MainActivity.UpdateHandler updateHandler;
    private final BaseActivity activity;
    private final boolean forced;

    public DismissClickListener(MainActivity.UpdateHandler updateHandler, BaseActivity activity, boolean forced) {
        this.updateHandler = updateHandler;
        this.activity = activity;
        this.forced = forced;
    }

    @Override
    public void onClick(View v) {
        VersionUpdater.rateApp(activity);
        // With forced true the dialog stays open, so the user cannot skip a forced update this
        // way.
        if (!forced) {
            MainActivity.UpdateHandler.getUpdateDialog(updateHandler).dismiss();
        }
    }
}
