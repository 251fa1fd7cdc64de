/*
 * Lottie font delegate that gives no font file path and returns the platform default typeface for
 * every family; the holder argument is ignored.
 */
package app.util;

import android.graphics.Typeface;

import com.airbnb.lottie.FontAssetDelegate;

public class DefaultFontDelegate extends FontAssetDelegate {
    public DefaultFontDelegate(FontDelegateHolder fontDelegateHolder) {

    }

    @Override
    public String getFontPath(String fontFamily) {
        return null;
    }

    @Override
    public Typeface fetchFont(String fontFamily) {
        return Typeface.DEFAULT;
    }
}
