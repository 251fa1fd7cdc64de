// Stand-in for AgentWeb (not served here): puts a real WebView (plus a thin progress bar) into a parent view and wires settings, clients and loading.
package com.just.agentweb;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public final class AgentWeb {

    public enum SecurityType {
        /** Removes the JavaScript bridges some old system WebViews expose by themselves. */
        STRICT_CHECK
    }

    private final Activity activity;
    private final ViewGroup parent;
    private final int index;
    private final ViewGroup.LayoutParams layoutParams;
    private final boolean useIndicator;
    private final int indicatorColor;
    private final IAgentWebSettings settings;
    private final WebViewClient webViewClient;
    private final WebChromeClient webChromeClient;
    private final SecurityType securityType;
    private final AgentWebUIControllerImplBase uiController;
    private final DefaultWebClient.OpenOtherPageWays openOtherPageWays;
    private final PermissionInterceptor permissionInterceptor;

    private WebView webView;
    private FrameLayout webParentLayout;
    private ProgressBar indicator;
    private boolean ready;
    private boolean destroyed;

    private AgentWeb(CommonBuilder b) {
        activity = b.activity;
        parent = b.parent;
        index = b.index;
        layoutParams = b.layoutParams;
        useIndicator = b.useIndicator;
        indicatorColor = b.indicatorColor;
        settings = b.settings;
        webViewClient = b.webViewClient;
        webChromeClient = b.webChromeClient;
        securityType = b.securityType;
        uiController = b.uiController;
        openOtherPageWays = b.openOtherPageWays;
        permissionInterceptor = b.permissionInterceptor;
        createViews();
    }

    public static AgentBuilder with(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity can not be null");
        }
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            throw new NullPointerException("fragment is not attached to an activity");
        }
        return new AgentBuilder(activity);
    }

    private void createViews() {
        Context context = activity;
        webParentLayout = new FrameLayout(context);
        webView = new WebView(context);
        webParentLayout.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (useIndicator) {
            indicator = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            indicator.setIndeterminate(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                indicator.setProgressTintList(ColorStateList.valueOf(indicatorColor));
                indicator.setProgressBackgroundTintList(ColorStateList.valueOf(0x00000000));
            }
            int height = Math.max(1, Math.round(3 * context.getResources().getDisplayMetrics().density));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP);
            indicator.setVisibility(android.view.View.GONE);
            webParentLayout.addView(indicator, lp);
        }
        if (parent != null) {
            ViewGroup.LayoutParams lp = layoutParams != null ? layoutParams
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (index >= 0 && index <= parent.getChildCount()) {
                parent.addView(webParentLayout, index, lp);
            } else {
                parent.addView(webParentLayout, lp);
            }
        }
    }

    /** Applies settings, clients and the download listener once. */
    AgentWeb ready() {
        if (ready) {
            return this;
        }
        ready = true;
        // Done on every API level here; AgentWeb removes these bridges only on API 11 to 17, where
        // old WebViews add them.
        if (securityType == SecurityType.STRICT_CHECK) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        IAgentWebSettings webSettings = settings != null ? settings : new DefaultSettings();
        if (webSettings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) webSettings).bindAgentWebSupport(this);
        }
        webSettings.toSetting(webView);
        android.webkit.WebViewClient client = new DefaultWebClient(webViewClient, openOtherPageWays);
        android.webkit.WebChromeClient chromeClient = new DefaultChromeClient(webChromeClient, indicator, uiController);
        if (webSettings instanceof WebListenerManager) {
            WebListenerManager manager = (WebListenerManager) webSettings;
            manager.setDownloader(webView, DefaultDownloadImpl.create(activity, webView, permissionInterceptor));
            manager.setWebChromeClient(webView, chromeClient);
            manager.setWebViewClient(webView, client);
        } else {
            webView.setDownloadListener(DefaultDownloadImpl.create(activity, webView, permissionInterceptor));
            webView.setWebChromeClient(chromeClient);
            webView.setWebViewClient(client);
        }
        return this;
    }

    private void runOnUi(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            webView.post(r);
        }
    }

    public IUrlLoader getUrlLoader() {
        return urlLoader;
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    public PermissionInterceptor getPermissionInterceptor() {
        return permissionInterceptor;
    }

    /** Goes one page back in the WebView history; false when there is nothing to go back to. */
    public boolean back() {
        // Only WebView history is used; AgentWeb's own back() first leaves full-screen video, if
        // any, before going back.
        if (!destroyed && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return back();
        }
        return false;
    }

    /** Clears the WebView cache and history and deletes the on-disk WebView cache. */
    public AgentWeb clearWebCache() {
        if (!destroyed) {
            webView.clearCache(true);
            webView.clearHistory();
        }
        AgentWebConfig.clearDiskCache(activity);
        return this;
    }

    private final IUrlLoader urlLoader = new IUrlLoader() {
        @Override
        public void loadUrl(final String url) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && url != null) {
                        webView.loadUrl(url);
                    }
                }
            });
        }

        @Override
        public void reload() {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        webView.reload();
                    }
                }
            });
        }
    };

    private final WebCreator webCreator = new WebCreator() {
        @Override
        public WebView getWebView() {
            return webView;
        }
    };

    private final WebLifeCycle webLifeCycle = new WebLifeCycle() {
        @Override
        public void onResume() {
            if (!destroyed) {
                webView.onResume();
            }
        }

        @Override
        public void onPause() {
            if (!destroyed) {
                webView.onPause();
            }
        }

        @Override
        public void onDestroy() {
            if (destroyed) {
                return;
            }
            destroyed = true;
            webView.stopLoading();
            ViewParent p = webParentLayout.getParent();
            if (p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(webParentLayout);
            }
            webParentLayout.removeAllViews();
            webView.removeAllViews();
            webView.destroy();
        }
    };

    /** Settings used when the app gives none. */
    private static final class DefaultSettings extends AbsAgentWebSettings {
        @Override
        protected void bindAgentWebSupport(AgentWeb agentWeb) {
        }
    }

    public static final class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            return setAgentWebParent(parent, -1, lp);
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams lp) {
            CommonBuilder b = new CommonBuilder(activity);
            b.parent = parent;
            b.index = index;
            b.layoutParams = lp;
            return new IndicatorBuilder(b);
        }
    }

    public static final class IndicatorBuilder {
        private final CommonBuilder builder;

        IndicatorBuilder(CommonBuilder builder) {
            this.builder = builder;
        }

        public CommonBuilder useDefaultIndicator(int color) {
            builder.useIndicator = true;
            builder.indicatorColor = color;
            return builder;
        }
    }

    public static final class CommonBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private int index = -1;
        private ViewGroup.LayoutParams layoutParams;
        private boolean useIndicator;
        private int indicatorColor;
        private IAgentWebSettings settings;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private SecurityType securityType;
        private AgentWebUIControllerImplBase uiController;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays;
        /** No builder call sets one in this app, so downloads are not intercepted. */
        private PermissionInterceptor permissionInterceptor;

        CommonBuilder(Activity activity) {
            this.activity = activity;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType securityType) {
            this.securityType = securityType;
            return this;
        }

        public CommonBuilder setAgentWebUIController(AgentWebUIControllerImplBase uiController) {
            this.uiController = uiController;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            this.openOtherPageWays = ways;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            agentWeb.ready();
            return this;
        }

        public AgentWeb go(String url) {
            agentWeb.ready();
            agentWeb.getUrlLoader().loadUrl(url);
            return agentWeb;
        }

        public AgentWeb get() {
            return agentWeb.ready();
        }
    }
}
