/*
 * When run, reloads the remote config for the held manager and does nothing else.
 */
package app.util;

public class HelperActionRunnable implements Runnable {
    public final RemoteConfigManager manager;

    public HelperActionRunnable(RemoteConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        RemoteConfigManager.reloadConfig(manager);
    }
}
