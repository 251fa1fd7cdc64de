/*
 * Adjusts the web settings AgentWeb uses: network images stay enabled and the built-in zoom
 * controls are turned off. Downloads go to AgentWeb's DefaultDownloadImpl, which is built from the
 * activity given to setActivity and the permission interceptor of the AgentWeb given to
 * bindAgentWebSupport, so both must be set before setDownloader runs.
 */
package app.web;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultDownloadImpl;
import com.just.agentweb.WebListenerManager;

import java.lang.ref.WeakReference;

public class AgentWebSettingsImpl extends AbsAgentWebSettings {

    /**
     * A weak reference, so these settings do not keep the activity alive; get() returns null once
     * the activity has been collected.
     */
    public WeakReference<Activity> activityRef;
    public AgentWeb agentWeb;

    public void setActivity(Activity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public void bindAgentWebSupport(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    @Override
    public WebSettings getWebSettings() {
        WebSettings webSettings = super.getWebSettings();
        webSettings.setBlockNetworkImage(false);
        webSettings.setBuiltInZoomControls(false);
        return webSettings;
    }

    /**
     * 下载交给 DefaultDownloadImpl 处理
     */
    @Override
    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
        DefaultDownloadImpl defaultDownload = DefaultDownloadImpl.create(activityRef.get(), webView, agentWeb.getPermissionInterceptor());
        return super.setDownloader(webView, defaultDownload);
    }

}
