/*
 * Holds one shared AppLovinAdProvider, created when this class is first initialized.
 */
package app.ads;

public abstract class LoaderHolder {

    public static final AppLovinAdProvider defaultLoader;

    static {
        defaultLoader = new AppLovinAdProvider();
    }


}
