/*
 * Records the user's policy agreement, then chooses the next splash step from remote
 * configuration.
 */
package app.cleaner.listener;

import android.view.View;

import com.elrerix.cleaner.SplashActivity;

import app.util.PrefsHelper;
import app.util.RemoteConfigManager;

public class PolicyAgreeClickListener implements View.OnClickListener {
    public final SplashActivity owner;

    public PolicyAgreeClickListener(SplashActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // This is a synchronous write, so the flag is stored before any navigation starts.
        PrefsHelper.putBooleanSync("policy_agree", true);

        // Only a config value of exactly 1 opens the guide. The default 0, or any other value,
        // goes to triggerShowProgress(false).
        boolean needGuide = RemoteConfigManager.getInstance().getInt("new_guild_config", 0) == 1;

        if (needGuide) {
            SplashActivity.triggerGoToGuide(owner);
        } else {
            SplashActivity.triggerShowProgress(owner, false);
        }
    }
}
