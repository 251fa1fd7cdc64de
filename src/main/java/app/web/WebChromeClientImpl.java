/*
 * Chrome client that remembers the last page title the web view reported. It hands file-chooser
 * requests to a FileChooserCallback when one is set, and otherwise to AgentWeb's default handling.
 * getTitle returns an empty string until the first title arrives.
 */
package app.web;

import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.just.agentweb.WebChromeClient;

public class WebChromeClientImpl extends WebChromeClient {
    public String title = "";
    public final String TAG = WebChromeClientImpl.class.getSimpleName();

    /**
     * A public field that is assigned directly; leaving it null keeps the library's file chooser.
     */
    public FileChooserCallback fileChooserCallback;

    public String getTitle() {
        return title;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        String msg = "onProgressChanged:" + newProgress + "  view:" + view;

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Overwritten on every report, so it always holds the title of the latest page.
        this.title = title;
        String msg = "onReceivedTitle:" + title;

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (fileChooserCallback != null) {
            return fileChooserCallback.onShowFileChooser(filePathCallback, fileChooserParams);
        } else {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

}
