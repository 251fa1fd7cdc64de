/*
 * Holds one AutoStartSettings instance, created on class initialisation and shared through a
 * static field.
 */
package app.util;

public abstract class SharedHelpers {
    public static final AutoStartSettings instance = new AutoStartSettings();
}
