package app.util;

/**
 * Runs a config reload for the given manager on whatever thread executes it.
 */
public class HelperActionRunnable implements Runnable {
    public final RemoteConfigManager helper;

    public HelperActionRunnable(RemoteConfigManager helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        RemoteConfigManager.reloadConfig(helper);
    }
}
