/*
 * Runnable that ForegroundTracker.decrementCount posts 500 ms after each counted pause; it starts
 * PlayMusicService only if the static foreground count is zero or less when it runs. The tracker
 * argument is accepted but not kept.
 */
package app.util;

import android.content.Intent;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.service.PlayMusicService;

import timber.log.Timber;

public class MusicServiceStarter implements Runnable {

    public MusicServiceStarter(ForegroundTracker tracker) {}

    @Override
    public void run() {
        if (ForegroundTracker.getForegroundCount().get() <= 0) {
            try {
                Intent serviceIntent = new Intent(MyApplication.getApplicationInstance(), PlayMusicService.class);
                // Any failure to start the service is logged and otherwise ignored.
                MyApplication.getApplicationInstance().startService(serviceIntent);
            }
            catch (Exception e) {
                Timber.e(e);
            }
        }
    }

}
