/*
 * Hosts a browser home fragment in a container and keeps bookmarks in a map keyed by URL. An Rx
 * stream created in init loads that map from preferences and keeps its emitter. After that, each
 * add or remove pushes a value through the stream, which writes the whole map back as JSON. A
 * Lottie launch drawable and an optional preloaded fullscreen ad are tied together: when the
 * bottom panel is hidden, back shows home, and home either starts the animation or shows the ad,
 * whose dismissal then starts it. Shortcut broadcasts and launch intents are only logged and
 * toasted.
 */
package com.elrerix.cleaner.mvp.browser

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.AbIncludeFragmentActivity
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.AdCacheEntity
import com.elrerix.cleaner.entity.BookmarkEntity
import com.elrerix.cleaner.entity.eventbus.LoadAdsEvent
import com.elrerix.cleaner.mvp.browser.home.TracelessBrowserHomeFragment
import com.elrerix.cleaner.mvp.browser.mark.TBrowserMarkFragment

import app.browser.menu.AnimatorEndListener
import app.browser.menu.BookmarkMapTypeToken
import app.browser.menu.BookmarkMenuListener
import app.browser.menu.BookmarkPopupMenu
import app.browser.menu.CompositionLoadListener
import app.browser.menu.PopupMenuFactory
import app.ads.AdDisplay
import app.ads.AdLoadCallback
import app.ads.AdManager
import analytics.AnalyticsLogger
import app.util.JsonUtils
import app.util.FontDelegateHolder
import app.util.PrefsHelper
import app.util.RxUtils
import app.util.StatusBarUtil
import app.util.ToastUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class TracelessBrowserActivity : AbIncludeFragmentActivity(), BookmarkMenuListener {

    override fun getContainerId() = R.id.fl_container
    /**
     * Stays null until onDismiss first assigns a fresh menu from the factory; the menu property
     * returns whatever is here.
     */
    private var bookmarkMenu: BookmarkPopupMenu? = null
    /**
     * These lazy lookups must not run before setContentView in onCreate, or they resolve to null.
     */
    private val rootLayout by lazy { findViewById<ConstraintLayout>(R.id.panel_root_bottom) }
    private val actionButton by lazy { findViewById<ImageView>(R.id.panel_action) }
    private val leftIcon by lazy { findViewById<ImageView>(R.id.panel_left_icon) }
    private val titleText by lazy { findViewById<TextView>(R.id.panel_title) }
    private val icon by lazy { findViewById<ImageView>(R.id.icon) }
    /**
     * A single drawable is reused: init gives it assets and listeners, showHome places it in the
     * icon, and it is started from showHome or after an ad is dismissed.
     */
    private val animationDrawable = LottieDrawable()
    /**
     * Each dismissal swaps in a new menu instance, so a dismissed menu object is never reused.
     */
    override fun onDismiss() {
        bookmarkMenu = PopupMenuFactory().obtain(this)
    }

    /**
     * Both calls go through homeFragment with ?., so they do nothing until init has created it.
     */
    override fun onTitleChanged(url: String) {
        homeFragment?.setSearchVisible(true, false, false)
        homeFragment?.loadUrl(url, false)
    }

    override fun attachTo(fragment: BaseFragment?) {
        popFragment(fragment)
    }

    override fun onBackClicked() {
        showLoadingDialog()
    }

    override fun onForwardClicked() {
        dismissLoading()
    }

    override fun onReloadClicked() {
        addFragment(TBrowserMarkFragment())
    }

    private var homeFragment: TracelessBrowserHomeFragment? = null
    /**
     * Keyed by URL, so adding the same URL twice keeps only the latest entry; init may replace the
     * whole map with the one read from preferences.
     */
    private var bookmarksMap = hashMapOf<String, BookmarkEntity>()
    /**
     * For example, adding a bookmark stores it, emits 0 so the stream saves the map and logs "add
     * over~", and then shows a toast.
     */
    override fun onBookmarkAdded(bookmark: BookmarkEntity) {
        bookmarksMap[bookmark.url] = bookmark
        // The emitter exists only after the stream in init has subscribed; before that or after
        // disposal, the change stays in memory and is saved only with the next emission.
        if (null != emitter && !emitter!!.isDisposed()) {
            emitter?.onNext(0)
        }
        ToastUtils.showLongResource(R.string.bookmark_added_toast)
    }

    override fun onBookmarkRemoved(bookmark: BookmarkEntity) {
        // Removing an absent URL is harmless, but it still emits 1, so the map is rewritten
        // anyway.
        bookmarksMap.remove(bookmark.url)
        if (null != emitter && !emitter!!.isDisposed()) {
            emitter?.onNext(1)
        }
    }

    override val menu: BookmarkPopupMenu?
        get() = bookmarkMenu

    private var emitter: ObservableEmitter<Any>? = null

    /**
     * Returns the HashMap's live values view rather than a copy, so later adds and removes show
     * through it.
     */
    fun getBookmarks(): MutableCollection<BookmarkEntity> {
        return bookmarksMap.values
    }

    /**
     * A null value means no ad is ready, so showHome falls back to starting the animation.
     */
    private var adCache: AdCacheEntity<*>? = null
    /**
     * Set by the load callback and passed unchanged to showCachedFullscreen.
     */
    private var adIsSync = false


    val adListener = object : AdDisplay {
        override fun show() {
            // Clearing the cache first keeps the same ad from being shown again; the event asks
            // for another load on behalf of this class.
            adCache = null
            AdManager.pollUsedFullscreenSpare()
            org.greenrobot.eventbus.EventBus.getDefault().post(LoadAdsEvent(1, TracelessBrowserActivity::class.java.canonicalName))
        }

        override fun dismiss() {
            // The launch animation starts only once the ad closes, so the two never overlap.
            animationDrawable.start()
        }
    }

    /**
     * Load errors are ignored, leaving adCache null, so home opens without an ad.
     */
    fun requestAd() {
        if (destroyed) {
            return
        }
        AdManager.loadFullscreen(this, object : AdLoadCallback {
            override fun onAdLoaded(ad: AdCacheEntity<*>) {
                adCache = ad
            }

            override fun onLoadFinished(isSync: Boolean) {
                adIsSync = isSync
            }

            override fun onError(code: Int, message: String) {

            }
        })
    }

    /**
     * Read once from the application context when the activity is built; handleShortcutIntent
     * compares intent actions against it.
     */
    private val shortcutAction: String = MyApplication.getAppContext().getString(R.string.add_shortcut_entry)

    fun init() {
        homeFragment = TracelessBrowserHomeFragment()
        // The URL passed in the "default_key" extra is handed to the fragment before it is
        // attached.
        homeFragment?.pendingUrl = intent?.extras?.get("default_key") as String?
        replaceFragment(homeFragment)
        Observable.create(object : ObservableOnSubscribe<Any> {
            override fun subscribe(emitter: ObservableEmitter<Any>) {
                // The emitter is kept so the bookmark callbacks can push values into this stream
                // later; subscribe itself emits nothing.
                this@TracelessBrowserActivity.emitter = emitter as ObservableEmitter<Any>
                val json = PrefsHelper.getString2("book_mark_lsit", "")
                // Stored bookmarks are loaded only while the in-memory map is empty, and only a
                // non-empty parsed map replaces it.
                if (bookmarksMap.isEmpty()) {
                    json?.run {
                        if (this.isNotEmpty()) {
                            (JsonUtils.fromJsonType(json, BookmarkMapTypeToken().getType()) as HashMap<String, BookmarkEntity>?)?.apply {
                                if (this.isNotEmpty()) {
                                    bookmarksMap = this
                                }
                            }
                        }
                    }
                }
                // The image folder and font delegate are set before the composition is requested
                // so that loading can use them.
                animationDrawable.setImagesAssetsFolder("imgs")
                animationDrawable.setFontAssetDelegate(FontDelegateHolder.getInstance().delegate)
                LottieCompositionFactory.fromRawRes(this@TracelessBrowserActivity, R.raw.browser_launch)
                        .addListener(CompositionLoadListener(AnimationTask()))
                animationDrawable.addAnimatorListener(AnimatorEndListener(AnimationTask()))
            }
        }).map(object : Function<Any, Any> {
            override fun apply(t: Any): Any {
                // Every emission serializes the entire map, so one change rewrites the full stored
                // list.
                PrefsHelper.putStringAsync("book_mark_lsit", JsonUtils.toJson(bookmarksMap))
                return t
            }
        }).compose(RxUtils.singleComputeToMain<Any>()).doOnSubscribe(object : Consumer<Disposable> {
            override fun accept(d: Disposable) {
                // The subscription is handed to addDisposable.
                addDisposable(d)
            }
        }).subscribe(Consumer<Any> { timber.log.Timber.d(if (it == 0) "add over~" else "delete over~") })

        actionButton.setOnClickListener {
            // This calls super.onBackPressed, not the override below, so the action button skips
            // the panel-visibility check.
            super.onBackPressed()
        }

        // The ad request runs 400 ms later, after requestAd has checked that the activity is not
        // destroyed.
        actionButton.postDelayed({
            requestAd()
        }, 400L)
        // The receiver exists only on API 25 and later; onDestroy unregisters it only if it was
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            shortcutReceiver = ShortcutReceiver()
            IntentFilter().run {
                addAction("add_shortcut_bc")
                registerReceiver(shortcutReceiver!!, this)
            }
        }
        handleShortcutIntent(intent)
    }

    fun showHome() {
        attachTo(homeFragment)
        rootLayout.visibility = View.VISIBLE
        icon.setImageDrawable(animationDrawable)
        // Example: if an ad loaded within the 400 ms delay plus load time, the ad is shown first;
        // otherwise the animation starts right away.
        if (adCache == null) {
            animationDrawable.start()
        } else {
            showAd()
        }
    }

    fun showControls() {
        leftIcon.visibility = View.VISIBLE
        titleText.visibility = View.VISIBLE
        actionButton.visibility = View.VISIBLE
        onControlsShown()
        // One Animation object drives all three views, and fillAfter keeps them at its end state;
        // the translucent status-bar offset is applied to the action button before it animates.
        AnimationUtils.loadAnimation(this, R.anim.view_scale_in).run {
            fillAfter = true
            leftIcon.startAnimation(this)
            titleText.startAnimation(this)
            StatusBarUtil.setTranslucentForView(this@TracelessBrowserActivity, 0, actionButton)
            actionButton.startAnimation(this)
        }
    }

    /**
     * Owner handed to the launch animation's listeners.
     */
    inner class AnimationTask {
        val activity = this@TracelessBrowserActivity
    }

    /**
     * Exposes the shared drawable to code outside this class.
     */
    fun animationView(): LottieDrawable = animationDrawable

    // The launch animation has ended (or was cancelled): the controls come in.
    fun finishAnimation() {
        showControls()
    }

    private fun onControlsShown() {
        // Nothing more to do once the controls are shown.
    }

    fun showAd() {
        // The destroyed check keeps an ad from being shown on a finishing activity, which can
        // happen after the delayed request.
        if (destroyed) {
            return
        }
        adCache?.run {
            AdManager.showCachedFullscreen(this@TracelessBrowserActivity, this, adListener, adIsSync)
        }
    }

    override fun onBackPressed() {
        // While the panel is visible, back does nothing here, so leaving goes through the action
        // button.
        if (rootLayout.visibility != View.VISIBLE) {
            showHome()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A re-delivered intent is checked for the shortcut action just like the launch intent.
        handleShortcutIntent(intent)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        init()
    }


    private var shortcutReceiver: ShortcutReceiver? = null

    internal inner class ShortcutReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            timber.log.Timber.d("intent=$intent")
            // Only the "add_shortcut_bc" action that init registered triggers the toast and the
            // analytics event.
            if (action == "add_shortcut_bc") {
                ToastUtils.postShortResource(R.string.shortcut_view_add_toast)
                AnalyticsLogger.getInstance().logItemEvent("browser_shortcut_event", "open_success")
            }
        }
    }

    private fun handleShortcutIntent(intent: Intent?) {
        // A null intent or null action never matches, so nothing is logged.
        val isShortcutIn = shortcutAction == intent?.action
        timber.log.Timber.d("isShortcutIn?===$isShortcutIn")
        if (isShortcutIn) {
            AnalyticsLogger.getInstance().logItemEvent("browser_shortcut_event", "click_shortcut")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This unregisters only the receiver that init actually registered, so it pairs with the
        // API-level check there.
        shortcutReceiver?.run {
            unregisterReceiver(this)
        }
    }

}
