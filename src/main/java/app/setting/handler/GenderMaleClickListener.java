/*
 * Handles the male choice in the gender popup: it stores 0 under "my_gener" without waiting for
 * the write, calls loadItems on the popup's activity and closes the popup.
 */
package app.setting.handler;

import android.view.View;

import com.elrerix.cleaner.mvp.setting.MyInfoActivity;

import app.util.PrefsHelper;

public class GenderMaleClickListener implements View.OnClickListener {

    public final MyInfoActivity.OptionPopup popup;
    public final MyInfoActivity activity;

    public GenderMaleClickListener(MyInfoActivity.OptionPopup popup, MyInfoActivity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // GenderFemaleClickListener stores 1 under the same key.
        PrefsHelper.putIntAsync("my_gener", 0);
        popup.activity.loadItems();
        popup.dismiss();
    }
}
