/*
 * Holds the eagerly created manager that RemoteConfigManager2.getInstance returns.
 */
package app.util;

public abstract class RemoteConfigHolder {
    public static final RemoteConfigManager2 instance = new RemoteConfigManager2();
}
