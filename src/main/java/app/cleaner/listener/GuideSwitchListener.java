/*
 * Enables the splash screen's agree text only while the switch is checked.
 */
package app.cleaner.listener;

import android.widget.CompoundButton;

import com.elrerix.cleaner.SplashActivity;

public class GuideSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SplashActivity owner;

    public GuideSwitchListener(SplashActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SplashActivity.getAgreeText(owner).setEnabled(isChecked);
    }
}
