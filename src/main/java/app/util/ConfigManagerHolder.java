/*
 * Holds the one RemoteConfigManager, constructed when this class is first initialized.
 */
package app.util;

public abstract class ConfigManagerHolder {
    public static final RemoteConfigManager instance = new RemoteConfigManager();
}
