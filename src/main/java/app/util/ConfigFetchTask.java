package app.util;

public class ConfigFetchTask implements Runnable {

    @Override
    public void run() {
        // Passes itself to the listener, which reaches callback through it to apply and save the
        // config.
        RemoteConfigManager2.getInstance().fetchConfig(ActivityResolver.getCurrentActivity(), new RemoteConfigListener(this));
    }

    public final ConfigFetchCallback callback;

    public ConfigFetchTask(ConfigFetchCallback callback) {
        this.callback = callback;
    }
}
