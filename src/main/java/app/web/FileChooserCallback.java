/*
 * Lets the host handle a page's file picker; returning true means the host will answer through
 * filePathCallback.
 */
package app.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public interface FileChooserCallback {
    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
