/*
 * When run, it moves the owner ForegroundTracker to background only if it reports both foreground
 * and paused, then calls onBackground on every listener. An exception from one listener is logged
 * and the remaining listeners are still called.
 */
package app.util;

import timber.log.Timber;

public class ListenerNotifyTask implements Runnable {
    public final ForegroundTracker owner;

    public ListenerNotifyTask(ForegroundTracker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (ForegroundTracker.getForeground(owner) && ForegroundTracker.isPaused(owner)) {
            ForegroundTracker.setForeground(owner, false);
            for (ForegroundTracker.ForegroundListener foregroundListener : ForegroundTracker.getListeners(owner)) {
                try {
                    foregroundListener.onBackground();
                } catch (Exception e) {
                    String message = "Listener threw exception!:" + e.toString();
                    Timber.e(e, message);
                }
            }
        }
    }
}
