/*
 * Hosts an in-app browser screen: a grid of preset bookmarks, a URL or search bar, and a web view
 * built with AgentWeb inside a container that is shown and hidden together with the search bar.
 * Clicks from the fragment's buttons and from the hosting activity's menu go into an Rx emitter
 * and come back through onResult, which acts on each view id. After the view is created, the
 * fragment wires its listeners and starts the bookmark load. Only when that load emits does it
 * build the web view, set up the activity's menu and open pendingUrl. WebViewCallback events keep
 * the URL field and the menu items in step, and clearing or backing out wipes cache, history and
 * form data, then shows about:blank.
 */
package com.elrerix.cleaner.mvp.browser.home

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.just.agentweb.DefaultWebClient
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.BookmarkEntity
import app.browser.menu.BookmarkMenuListener as ITracelessBrowser
import cleaner.bookmark.home.HomeBookmarkAdapter
import cleaner.bookmark.home.PopupDismissListener
import com.elrerix.cleaner.mvp.browser.TracelessBrowserActivity
import com.elrerix.cleaner.mvp.feedback.FeedbackActivity
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView
import com.elrerix.cleaner.widget.TransableImageView
import java.net.URLEncoder
import app.web.AgentWebClient
import app.web.AgentWebSettingsImpl
import app.web.WebChromeClientImpl
import app.web.WebUiController
import app.web.WebViewCallback
import analytics.AnalyticsLogger
import app.util.DialogBuilder
import app.util.LauncherPermissionChecker
import app.util.PrefsHelper
import app.util.RemoteConfigManager
import app.util.RxUtils
import app.util.StatusBarUtil
import app.util.UiUtils
import app.ui.base.BaseRecyclerAdapter
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class TracelessBrowserHomeFragment : BaseFragment(), View.OnClickListener, RxUtils.ResultCallback<View?>, WebViewCallback {
    /**
     * Set only when the Rx subscription made in onViewCreated subscribes. Until then it is null,
     * and onClick drops every click.
     */
    private var clickEmitter: ObservableEmitter<View>? = null
    /**
     * Each of these lazy lookups calls requireView, so the first access must happen after
     * onCreateView has returned a view. After that, the found view is cached for the life of the
     * fragment instance.
     */
    private val constraintLayout: ConstraintLayout by lazy { requireView().findViewById(R.id.constraintLayout) }
    private val menuButton: TransableImageView by lazy { requireView().findViewById(R.id.menuBtn) }
    private val shortcutView: View by lazy { requireView().findViewById(R.id.shortcutView) }
    private var bookmarkAdapter: HomeBookmarkAdapter? = null
    private val bookmarkRecyclerView: RecyclerView by lazy { requireView().findViewById(R.id.bookmarkList) }
    private val inputOverlay: EditText by lazy { requireView().findViewById(R.id.urlEditText2) }
    private val clearButton: TransableImageView by lazy { requireView().findViewById(R.id.clearBtn) }
    /**
     * The adapter receives this same list object, so loadBookmarks clears and refills it in place
     * and then notifies the adapter, instead of replacing it.
     */
    private val bookmarkList: ArrayList<BookmarkEntity> = ArrayList()
    private val searchContainer: ViewGroup by lazy { requireView().findViewById(R.id.searchContainer) }
    private val urlEditText: EditText by lazy { requireView().findViewById(R.id.urlEditText1) }
    private val searchButton: TransableImageView by lazy { requireView().findViewById(R.id.searchBtn) }
    private var agentWeb: AgentWeb? = null
    private var webSettingsConfig: AgentWebSettingsImpl? = null
    private var webViewClient: AgentWebClient? = null
    private var webChromeClient: WebChromeClientImpl? = null
    private val adView: CustomNativeTemplateView<*>? by lazy { requireView().findViewById(R.id.adView) }
    private var permissionDialog: Dialog? = null
    /**
     * loadUrl appends the URL-encoded user text to this prefix whenever the text has no http or
     * https scheme.
     */
    private val searchUrlPrefix = "https://www.google.com/search?q="
    private val webContainer: LinearLayout by lazy { requireView().findViewById(R.id.webContainer) }
    private var webView: WebView? = null

    /**
     * Read from the application context when the fragment is constructed, not when the view is
     * created. The shortcut request passes it as the intent action.
     */
    private val shortcutAction: String =
        MyApplication.getAppContext().getString(R.string.shortcuts_intent_action_browser)

    /**
     * Set from outside the fragment. It is opened only after the bookmark load emits, and loadUrl
     * ignores it when it is null or empty.
     */
    var pendingUrl: String? = null
    private var inputMethodManager: InputMethodManager? = null

    // Dims the activity window, e.g. while the menu popup is shown
    private fun setWindowAlpha(alpha: Float) {
        // The window's layout params are changed in place and then set again, because changes to
        // the attributes object take effect only through setAttributes. Callers use 0.5 while the
        // menu is open and 1.0 once loading is done.
        val lp = activity?.window?.attributes
        lp?.alpha = alpha
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity?.window?.setAttributes(lp)
    }

    /**
     * Lets code outside this class, in the same module, use the private dimming method.
     */
    internal fun setWindowAlphaOf(alpha: Float) = setWindowAlpha(alpha)

    /**
     * Gives the popup dismiss listener a handle back to this fragment instance.
     */
    inner class PopupHandler {
        val fragment = this@TracelessBrowserHomeFragment
    }

    private fun navigateBack() {
        activity?.onBackPressed()
    }

    /**
     * Does nothing unless the web container is showing. Otherwise it clears the AgentWeb and
     * WebView caches, history and form data, marks a history clear as pending on the client, loads
     * about:blank, hides the search and web containers while emptying the URL text, and disables
     * the three menu items.
     */
    private fun clearBrowsingData() {
        if (webContainer.visibility != View.VISIBLE) {
            return
        }
        agentWeb?.clearWebCache()
        webView?.clearCache(true)
        webView?.clearHistory()
        webView?.clearFormData()
        webViewClient?.setClearHistoryPending(true)
        agentWeb?.urlLoader?.loadUrl("about:blank")
        setSearchVisible(false, true)

        (activity as ITracelessBrowser).menu?.apply {
            setReloadEnabled(false)
            setForwardEnabled(false)
            setBackEnabled(false)
        }

    }

    private fun initViews() {
        StatusBarUtil.setTranslucentForView(requireActivity(), 0, constraintLayout)

        menuButton.setOnClickListener(this@TracelessBrowserHomeFragment)
        inputOverlay.setOnClickListener(this@TracelessBrowserHomeFragment)
        clearButton.setOnClickListener(this@TracelessBrowserHomeFragment)

        // The grid shows four bookmarks per row.
        bookmarkAdapter = HomeBookmarkAdapter(requireContext(), bookmarkList)
        bookmarkRecyclerView.apply {
            UiUtils.setupRecyclerView(this, GridLayoutManager(context, 4))
            adapter = bookmarkAdapter
        }
        bookmarkAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            // The position indexes bookmarkList directly, which holds because the adapter was
            // built on that same list.
            override fun onItemClick(position: Int) {
                val bookmarkEntity = bookmarkList[position]
                // Shows the web area without raising the keyboard, and loadUrl is told to leave
                // the keyboard as it is.
                setSearchVisible(true, false, false)
                loadUrl(bookmarkEntity.url, false)
            }
        })

        searchButton.setOnClickListener(this@TracelessBrowserHomeFragment)
        urlEditText.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Acts on key release only, so a single press of Enter or Search triggers one load
                // and not two.
                if (event?.action == KeyEvent.ACTION_UP &&
                    (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)
                ) {
                    loadUrl(urlEditText.text.toString())
                    return true
                }
                return false
            }

        })

        loadBookmarks()

        PrefsHelper.getBoolean2("clicked_browser_add_shortcut", false)
    }

    /**
     * Builds the web view. This runs only from the bookmark subscriber, so agentWeb and webView
     * stay null until the bookmarks have emitted, and any loadUrl call made before that does
     * nothing.
     */
    private fun initWebView() {
        webSettingsConfig = AgentWebSettingsImpl()
        webSettingsConfig?.setActivity(activity)
        webViewClient = AgentWebClient()
        webViewClient?.setCallback(this@TracelessBrowserHomeFragment)
        webChromeClient = WebChromeClientImpl()

        // The web view is added to webContainer at index -1, which appends it, with MATCH_PARENT
        // in both dimensions (-1). Links that would open another page are disallowed.
        agentWeb = AgentWeb.with(this@TracelessBrowserHomeFragment)
            .setAgentWebParent(webContainer, -1, ViewGroup.LayoutParams(-1, -1))
            .useDefaultIndicator(ContextCompat.getColor(requireContext(), R.color.color_003B2FFB))
            .setAgentWebWebSettings(webSettingsConfig)
            .setWebViewClient(webViewClient)
            .setWebChromeClient(webChromeClient)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setAgentWebUIController(WebUiController(activity))
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
            .createAgentWeb()
            .ready()
            .get()

        webView = agentWeb?.webCreator?.webView
        webView?.overScrollMode = View.OVER_SCROLL_NEVER
        val mWebSettings = webSettingsConfig?.webSettings
        // Turning off caching, together with clearing the disk cache when the view is created,
        // means pages are not kept from one session to the next.
        mWebSettings?.cacheMode = WebSettings.LOAD_NO_CACHE

        mWebSettings?.allowFileAccessFromFileURLs = false
        mWebSettings?.allowUniversalAccessFromFileURLs = false
        AgentWebConfig.clearDiskCache(requireContext())
    }

    private fun loadBookmarks() {
        // A remote integer flag. Only the value 1 adds an extra bookmark at the front of the list;
        // any other value, including the default 0, leaves three fixed bookmarks.
        val pornhubBookmark = RemoteConfigManager.getInstance().getInt("pornhub_bookmark", 0)
        // Cleared at once, but refilled only when the subscriber runs, so the grid is empty until
        // the emit arrives.
        bookmarkList.clear()
        Observable.create(object : ObservableOnSubscribe<Any> {
            override fun subscribe(emitter: ObservableEmitter<Any>) {
                val loaded = ArrayList<BookmarkEntity>()
                if (pornhubBookmark == 1) {
                    loaded.add(
                        BookmarkEntity(
                            "https://www.pornhub.com/",
                            R.drawable.pornhub,
                            null,
                            "Pornhub",
                            null,
                            false
                        )
                    )
                }

                loaded.add(
                    BookmarkEntity(
                        "https://www.facebook.com/",
                        R.drawable.facebook,
                        null,
                        "Facebook",
                        null,
                        false
                    )
                )
                loaded.add(
                    BookmarkEntity(
                        "https://www.google.com/",
                        R.drawable.google,
                        null,
                        "Google",
                        null,
                        false
                    )
                )
                loaded.add(
                    BookmarkEntity(
                        "https://www.youtube.com/",
                        R.drawable.youtube,
                        null,
                        "Youtube",
                        null,
                        false
                    )
                )
                // This fires once, with the loaded list, which the consumer adds to bookmarkList.
                emitter.onNext(loaded)
            }
        }).compose(RxUtils.applySchedulers())
            .doOnSubscribe(object : Consumer<io.reactivex.disposables.Disposable> {
                override fun accept(t: io.reactivex.disposables.Disposable) {
                    (activity as ITracelessBrowser).onBackClicked()
                    disposables.add(t)
                }
            })
            .doFinally(object : Action {
                override fun run() {
                    (activity as ITracelessBrowser).onForwardClicked()
                }
            })
            .subscribe(object : Consumer<Any> {
                override fun accept(obj: Any) {
                    // Stops here if the view was destroyed before the emit arrived, because the
                    // lazy views below would throw in requireView.
                    if (view == null) return
                    initWebView()
                    (activity as ITracelessBrowser).onDismiss()

                    // Shortcut pinning needs API 25 or later. The hint and the menu badge appear
                    // only until the user has tapped the shortcut button once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !PrefsHelper.getBoolean2(
                            "clicked_browser_add_shortcut", false
                        )
                    ) {
                        shortcutView.visibility = View.VISIBLE
                        (activity as ITracelessBrowser).menu?.setBadgeVisible(true)
                    }

                    (activity as ITracelessBrowser).menu?.apply {
                        setReloadEnabled(false)
                        setForwardEnabled(false)
                        setBackEnabled(false)
                        // From here on, menu item clicks reach onClick on this fragment and then
                        // go through onResult like the fragment's own buttons.
                        setClickListener(this@TracelessBrowserHomeFragment)
                        setOnDismissListener(PopupDismissListener(PopupHandler()))
                    }

                    setWindowAlpha(1.0f)
                    // The loaded list goes into bookmarkList here, on the main thread, and the
                    // adapter sharing that list is refreshed.
                    bookmarkList.addAll((obj as List<*>).filterIsInstance<BookmarkEntity>())
                    bookmarkAdapter?.notifyDataSetChanged()

                    (activity as ITracelessBrowser).onForwardClicked()
                    // A non-empty pending URL opens the web area first. An empty or null one
                    // leaves the bookmark grid showing, and the loadUrl call after it returns
                    // without doing anything.
                    if (pendingUrl != null && "" != pendingUrl) {
                        setSearchVisible(true, false, false)
                    }
                    loadUrl(pendingUrl, false)

                }
            })
    }

    override fun onResult(view: View?) {
        // A null view maps to NO_POSITION (-1), which matches no branch.
        val id = view?.id ?: RecyclerView.NO_POSITION
        when (id) {
            R.id.menuBtn -> {
                (activity as ITracelessBrowser).menu?.apply {
                    // Each time the menu opens, its items are recomputed from the current web
                    // history and from whether the search area is visible, because these change
                    // between openings.
                    setReloadEnabled(webView?.canGoBack() ?: false)
                    setForwardEnabled(searchContainer.visibility == View.VISIBLE)
                    setBackEnabled(searchContainer.visibility == View.VISIBLE)
                    showAsDropDown(menuButton)
                }
                setWindowAlpha(0.5f)
            }
            R.id.shortcutBtn -> {
                PrefsHelper.putBooleanAsync("clicked_browser_add_shortcut", true)
                (activity as ITracelessBrowser).menu?.setBadgeVisible(false)
                shortcutView.visibility = View.GONE
                (activity as ITracelessBrowser).menu?.dismiss()
                AnalyticsLogger.getInstance()
                    .logItemEvent("browser_shortcut_event", "click")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    val type = LauncherPermissionChecker.checkPermission(requireContext())
                    timber.log.Timber.d("check..." + type)
                    // The checker's result decides the branch: -1 shows the permission dialog, 0,
                    // 1 or 2 request a pinned shortcut, and any other value does nothing past the
                    // log line.
                    when (type) {
                        -1 -> {
                            AnalyticsLogger.getInstance()
                                .logItemEvent("browser_shortcut_event", "no_permission")
                            showPermissionDialog()
                        }
                        0, 1, 2 -> {
                            AnalyticsLogger.getInstance()
                                .logItemEvent("browser_shortcut_event", "open")
                            LauncherPermissionChecker.requestPinShortcut(
                                requireContext(),
                                TracelessBrowserActivity::class.java.canonicalName,
                                shortcutAction,
                                "TracelessBrowser",
                                getString(R.string.add_shortcut_desc),
                                IconCompat.createWithResource(context, R.mipmap.shortcut_war),
                                "add_shortcut_bc"
                            )
                        }
                    }
                }

            }
            R.id.next_id -> {
                (activity as ITracelessBrowser).menu?.dismiss()
                (activity as ITracelessBrowser).onReloadClicked()
            }
            R.id.current_id -> {
                (activity as ITracelessBrowser).menu?.dismiss()
                navigateBack()
            }
            R.id.record_id -> {
                (activity as ITracelessBrowser).menu?.dismiss()
                startActivity2(
                    null,
                    FeedbackActivity::class.java
                )
            }
            R.id.close_id -> {
                clearBrowsingData()
                (activity as ITracelessBrowser).menu?.dismiss()
            }
            R.id.backBtn -> {
                if (webView?.canGoBack() == true) {
                    // With no history to go back to, it only disables the menu's reload item, and
                    // the page stays as it is.
                    agentWeb?.back()
                }else {
                    (activity as ITracelessBrowser).menu?.setReloadEnabled(false)
                }
            }
            R.id.searchBtn ->
                loadUrl(urlEditText.text.toString())
            // Tapping the overlay field or the clear button opens an empty search with the
            // keyboard up, and cancels any history clear still pending on the client.
            R.id.urlEditText2 -> {
                setSearchVisible(true, true)
                webViewClient?.setClearHistoryPending(false)
            }
            R.id.clearBtn -> {
                setSearchVisible(true, true)
                webViewClient?.setClearHistoryPending(false)
            }
            R.id.adBtn -> {
                val rootUrl = UiUtils.getUrlRoot(webView?.originalUrl)
                // When the page URL has no root, the icon string is empty. Otherwise the favicon
                // path is appended to the root, for example a root ending in a slash gives root +
                // "favicon.ico".
                val urlIcon = if (rootUrl == null) "" else "${rootUrl}favicon.ico"
                timber.log.Timber.d("urlIcon=${UiUtils.getUrlRoot(webView?.originalUrl ?: "")}")
                (activity as ITracelessBrowser).onBookmarkAdded(
                    BookmarkEntity(
                        webView?.originalUrl ?: "about:blank",
                        null,
                        urlIcon,
                        null,
                        webChromeClient?.title ?: webView?.originalUrl ?: "about:blank",
                        false
                    )
                )
            }
        }
    }

    /**
     * Creates the input method manager on first use and caches it in inputMethodManager, which
     * loadUrl reads directly.
     */
    private val inputMethodManager2: InputMethodManager?
        get() {
            if (null == inputMethodManager) {
                inputMethodManager =
                    urlEditText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            }

            return inputMethodManager
        }

    fun loadUrl(url: String?, hideKeyboard: Boolean = true) {
        if (url.isNullOrEmpty()) {
            return
        }

        // Text with a scheme is loaded as it is. Anything else becomes a search, so "cats and
        // dogs" becomes the prefix plus "cats+and+dogs", and "example.com" with no scheme is
        // searched too, not opened.
        val keyword = if (url.startsWith("http://") || url.startsWith("https://")) {
            url
        } else {
            searchUrlPrefix + URLEncoder.encode(url, "UTF-8")
        }

        timber.log.Timber.d("url = $keyword---keyword = $url")

        agentWeb?.urlLoader?.loadUrl(keyword)

        // The field shows the URL that was actually loaded, not what the user typed.
        urlEditText.setText(keyword)
        if(hideKeyboard) {
            // Reads the cached field, not the lazy getter, so nothing is hidden unless
            // setSearchVisible has already created the manager.
            inputMethodManager?.hideSoftInputFromWindow(urlEditText.windowToken, 0)
        }
    }

    override fun onClick(v: View) {
        clickEmitter?.apply {
            // Sends a click only while the subscription is still live, because emitting after
            // disposal would reach no subscriber.
            if (!isDisposed()) {
                onNext(v)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.traceless_browser_fragment, container, false)
    }

    override fun onDestroyView() {
        // AgentWeb's web lifecycle is stopped before the fragment tears down its view, and in the
        // same way pause and resume are passed on before the super calls.
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroyView()
    }

    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        if (!MyApplication.getUserEntity().isVip()) {
            // For non-VIP users, an ad is requested only while the ad view is GONE, so one that is
            // already showing is not loaded again on every resume.
            if (adView?.visibility == View.GONE) {
                adView?.loadAd(requireActivity())
            }
        }
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This fragment is passed as the ResultCallback, so every click forwarded from onClick
        // ends up in onResult keyed by view id.
        RxUtils.subscribeFragmentDelayed(Observable.create(object : ObservableOnSubscribe<View> {
            override fun subscribe(emitter: ObservableEmitter<View>) {
                clickEmitter = emitter
            }

        }), this@TracelessBrowserHomeFragment, this, 400L)
        initViews()
    }

    override fun handleScale(scale: Float, totalScale: Float): Boolean {
        return false
    }

    /**
     * Always reports the back press as handled. It wipes the browsing session when the web area is
     * open and otherwise passes the back press to the activity.
     */
    override fun handleBackPressed(): Boolean {
        if (webContainer.visibility == View.VISIBLE) {
            clearBrowsingData()
        } else {
            navigateBack()
        }
        return true
    }

    override fun onKeyIntercept(keyCode: Int, event: KeyEvent?): Boolean {
        // AgentWeb gets the key first, so a back key it handles, such as going back in web
        // history, never reaches the clearing logic below.
        if (agentWeb?.handleKeyEvent(keyCode, event) == true) {
            return true
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed()
            return true
        }

        return super.onKeyIntercept(keyCode, event)
    }

    override fun releaseResources() {
        // Cache clearing errors are only logged, so the disk cache clear and the removal of views
        // still run.
        try {
            agentWeb?.clearWebCache()
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }
        AgentWebConfig.clearDiskCache(requireContext())
        webContainer?.removeAllViews()
    }

    /**
     * Returns false in every case. Besides that, it only copies the URL into the field and
     * refreshes the menu items the same way onResult does when the menu opens.
     */
    override fun shouldOverrideLoading(url: String?): Boolean {
        url?.let {
            urlEditText.setText(url)
        }
        (activity as ITracelessBrowser).menu?.apply {
            setReloadEnabled(webView?.canGoBack() ?: false)
            setForwardEnabled(searchContainer.visibility == View.VISIBLE)
            setBackEnabled(searchContainer.visibility == View.VISIBLE)
        }
        return false
    }

    /**
     * The search bar and the web container are shown or hidden together. The keyboard is raised
     * only when showing and showKeyboard is true, which is its default.
     */
    fun setSearchVisible(visible: Boolean, clearUrl: Boolean, showKeyboard: Boolean = true) {
        searchContainer.visibility = if (visible) View.VISIBLE else View.GONE
        searchContainer.isFocusable = visible
        searchContainer.isFocusableInTouchMode = visible
        if (visible && showKeyboard) {
            urlEditText.requestFocus()
            inputMethodManager2?.showSoftInput(urlEditText, 0)
        }

        webContainer.visibility = if (visible) View.VISIBLE else View.GONE
        if (clearUrl) {
            urlEditText.setText("")
        }
    }

    /**
     * Copies the URL into the field whether or not the page load failed, because isFailed is not
     * checked.
     */
    override fun onPageFinishedCallback(isFailed: Boolean, url: String?) {
        url?.let {
            urlEditText.setText(it)
        }
    }

    private fun showPermissionDialog() {
        activity?.apply {
            if (isDestroyed) {
                return
            }
            // The dialog is built once and reused on later calls. Both of its buttons dismiss it,
            // and the settings button first opens the launcher permission settings and logs an
            // event.
            if (permissionDialog == null) {
                permissionDialog = DialogBuilder.createThreeTextDialog(
                    requireActivity(),
                    getString(R.string.guide_btn1),
                    getString(R.string.clean_permission_free_desc),
                    getString(R.string.operation_cancel),
                    View.OnClickListener { DialogBuilder.dismissSafely(permissionDialog) },
                    getString(com.luck.picture.lib.R.string.ps_go_setting),
                    View.OnClickListener {
                        LauncherPermissionChecker.openPermissionSettings(activity)
                        DialogBuilder.dismissSafely(permissionDialog)
                        AnalyticsLogger.getInstance()
                            .logItemEvent("browser_shortcut_event", "to_open_permission")
                    }
                )
            }
            permissionDialog?.show()
        }
    }
}
