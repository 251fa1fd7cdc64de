package app.home.adapter;

import android.view.View;

import com.elrerix.cleaner.BaseActivity;
import com.elrerix.cleaner.mvp.main.MainActivity;

import app.util.VersionUpdater;

public class DismissClickListener implements View.OnClickListener {
    private final MainActivity.UpdateHandler adapter;
    private final BaseActivity activity;
    /**
     * When true, the update dialog stays open after the rating action.
     */
    private final boolean keepDialog;

    public DismissClickListener(MainActivity.UpdateHandler adapter, BaseActivity activity, boolean keepDialog) {
        this.adapter = adapter;
        this.activity = activity;
        this.keepDialog = keepDialog;
    }

    @Override
    public void onClick(View v) {
        // Rating runs first, so it happens whether or not the dialog is then dismissed.
        VersionUpdater.rateApp(activity);
        if (!keepDialog) {
            MainActivity.UpdateHandler.getUpdateDialog(adapter).dismiss();
        }
    }
}
