/*
 * Web view client that lets a WebViewCallback decide how non-web URLs load, receive finished-page
 * reports and take over scale changes. http, https and file URLs always stay in the web view, and
 * intent URLs that name one specific app package are swallowed. Favicon requests are answered with
 * a response that has no body, so they never reach the network. An SSL error opens a dialog whose
 * buttons proceed with or cancel the load. A pending flag clears the back history after the next
 * history update.
 */
package app.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.facebook.R;
import com.just.agentweb.WebViewClient;

public class AgentWebClient extends WebViewClient {


    public static final String TAG =AgentWebClient.class.getSimpleName();
    /**
     * Optional: every use checks it for null and falls back to the default behaviour.
     */
    public WebViewCallback callback;
    /**
     * One-shot flag: set it before loading a page to drop the history that came before it;
     * doUpdateVisitedHistory resets it.
     */
    public boolean clearHistoryPending = false;

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }
    public void setClearHistoryPending(boolean pending){
        this.clearHistoryPending = pending;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
        super.doUpdateVisitedHistory(webView, s, b);
        // Clearing here, after the super call, runs once the new entry is recorded, so the
        // remaining history holds only the current page.
        if(this.clearHistoryPending){
            this.clearHistoryPending = false;
            webView.clearHistory();
        }
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        String msg = "onPageFinished url= " + s;

        // Passes the finished URL together with whether the web view can go back as of this page.
        if (callback != null){
            callback.onPageFinishedCallback(webView.canGoBack(),s);
        }

        super.onPageFinished(webView, s);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        if(url==null)
            return null;
        if(url.toLowerCase().contains("/favicon.ico")) {
            try {
                return new WebResourceResponse("image/png", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        String msg = "onPageStarted url= " + url;

        // When the callback claims the URL, the base onPageStarted is skipped; with no callback
        // the base method always runs.
        if (callback != null){
            if (!callback.shouldOverrideLoading(url)){
                super.onPageStarted(view, url, favicon);
            }
        }else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // WebResourceError.getDescription exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0及以上执行
            String msg = "onReceivedError=  " + error.getDescription().toString();
        }

    }

    /**
     * Wraps the view's context in an AppCompat light theme, because the AppCompat AlertDialog
     * needs one; the load waits until a dialog button calls proceed or cancel on the handler.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        Context context=view.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light));
        builder.setMessage(com.elrerix.cleaner.R.string.ssl_wrong);
        builder.setPositiveButton(context.getString(com.elrerix.cleaner.R.string.ssl_continue), new SslProceedListener(this, handler));
        builder.setNegativeButton(context.getString(com.elrerix.cleaner.R.string.cancel), new SslCancelListener(this, handler));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based overload forwards to the string version, so both API paths apply the
        // same rules.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // A null or empty URL is left to the web view to load.
        if (TextUtils.isEmpty(url)) return false;
        String msg = "shouldOverrideUrlLoading request.getUrl()=" + url;

        // Order matters: web schemes return first, so the callback is never consulted for them.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        // Such intent URLs are consumed: the web view does not load them and the callback never
        // sees them.
        if (url.startsWith("intent://") && url.contains("com.youku.phone")) {
            return true;
        }
        if (url.startsWith("file")) {
            return false;
        }
        // Any other scheme, such as tel: or mailto:, goes to the callback, which returns true when
        // it has handled the URL itself.
        if (callback != null) {
            return callback.shouldOverrideLoading(url);
        }
        return false;
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A request without a URL or path gets the default handling.
        if(request==null || request.getUrl()==null || request.getUrl().getPath()==null)
            return super.shouldInterceptRequest(view, request);
            // Only subresource requests match here; the path excludes the query, so
            // /favicon.ico?v=2 still matches, but a main-frame navigation to a favicon does not.
            if(!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")){
                try {

                    return new WebResourceResponse("image/png",null,null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, request);

    }

    @Override
    public void onScaleChanged(WebView webView, float oldScale, float newScale) {
        timber.log.Timber.i("onScaleChanged");
        // A callback that returns true consumes the scale change, and the base handler is skipped.
        if(callback!=null && callback.handleScale(oldScale, newScale))
            return;
        super.onScaleChanged(webView, oldScale, newScale);
    }
}
