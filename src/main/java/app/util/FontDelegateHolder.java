/*
 * Eager singleton holding the Lottie font delegate, created with the default implementation and
 * exposed through getDelegate.
 */
package app.util;

import com.airbnb.lottie.FontAssetDelegate;

public final class FontDelegateHolder {
    public static final FontDelegateHolder INSTANCE = new FontDelegateHolder();
    public FontAssetDelegate delegate = new DefaultFontDelegate(this);

    public static FontDelegateHolder getInstance() {
        return INSTANCE;
    }

    public FontAssetDelegate getDelegate() {
        return delegate;
    }
}
