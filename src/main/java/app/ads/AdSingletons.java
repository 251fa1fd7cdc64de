/*
 * Holds one PangleAdProvider instance, created eagerly in a static field.
 */
package app.ads;

public abstract class AdSingletons {
    public static final PangleAdProvider pangle = new PangleAdProvider();
}
