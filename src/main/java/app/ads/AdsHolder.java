/*
 * Exposes the FacebookAdLoader singleton as a constant, fetched once when this class initializes.
 */
package app.ads;

public abstract class AdsHolder {
    public static final FacebookAdLoader INSTANCE = FacebookAdLoader.getInstance();

}
