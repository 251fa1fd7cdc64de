/*
 * Exposes one AdmobLoader, taken from AdmobLoader.getInstance when the class loads.
 */
package app.ads;

/**
 * AdmobLoader 单例持有类
 */
public abstract class AdManagerHolder {

    public static final AdmobLoader instance = AdmobLoader.getInstance();

}
