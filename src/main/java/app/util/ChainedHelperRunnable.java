/*
 * When run, reloads the remote config for the callback's owner and then increments that owner's
 * request count, in that order.
 */
package app.util;

public class ChainedHelperRunnable implements Runnable {
    public final ConfigFetchCallback source;

    public ChainedHelperRunnable(ConfigFetchCallback source) {
        this.source = source;
    }

    @Override
    public void run() {
        RemoteConfigManager.reloadConfig(source.owner);
        RemoteConfigManager.incrementRequestCount(source.owner);
    }
}
