/*
 * Handles the female choice in the gender popup: it stores 1 under "my_gener" without waiting for
 * the write, calls loadItems on the popup's activity and closes the popup.
 */
package app.setting.handler;

import android.view.View;

import com.elrerix.cleaner.mvp.setting.MyInfoActivity;

import app.util.PrefsHelper;

public class GenderFemaleClickListener implements View.OnClickListener {

    public final MyInfoActivity.OptionPopup popup;
    public final MyInfoActivity activity;

    public GenderFemaleClickListener(MyInfoActivity.OptionPopup popup, MyInfoActivity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // GenderMaleClickListener stores 0 under the same key.
        PrefsHelper.putIntAsync("my_gener", 1);
        popup.activity.loadItems();
        popup.dismiss();
    }
}
