/*
 * Runs the Wi‑Fi safety scan screen. It plays a looping Lottie animation on the network icon,
 * lists four check items, and runs them one by one in an Rx Observable, collecting the failed ones
 * in a danger list. Each finished check emits its id so that the matching row leaves its loading
 * state. On completion or error, showResult records the scan in preferences and asks the hosting
 * WifiSafeCheckActivity to show the safe or the danger screen. Alongside this, a fullscreen ad is
 * requested when the view is created and is shown, if still unused, just before the result screen.
 */
package com.elrerix.cleaner.mvp.wifi.safecheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdDisplay
import app.ads.AdLoadCallback
import app.ads.AdManager
import app.util.FontDelegateHolder
import app.util.PrefsHelper
import app.util.RxUtils
import app.util.WifiConnectHelper
import app.wifi.safecheck.WifiSafeCheckAdapter
import app.wifi.safecheck.WifiSafeCheckItem
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.AdCacheEntity
import com.elrerix.cleaner.entity.eventbus.LoadAdsEvent
import com.elrerix.cleaner.mvp.wifi.home.WifiHomeActivity
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

class WifiFuncSafeCheckScanFragment : BaseFragment() {
    /**
     * Set in initViews before adapter is first read; item ids run from 1 to 4 and each row sits at
     * position id - 1, which updateItem relies on.
     */
    private lateinit var itemList: List<WifiSafeCheckItem>

    /**
     * Lazy so that it is built only after itemList is assigned; reading it earlier throws because
     * the lateinit list is still uninitialized.
     */
    private val adapter: WifiSafeCheckAdapter by lazy {
        WifiSafeCheckAdapter(requireActivity(), itemList)
    }

    private val layoutManager: LinearLayoutManager
            by lazy { LinearLayoutManager(requireActivity()) }

    private val recyclerView: RecyclerView
            by lazy { requireView().findViewById<RecyclerView>(R.id.recycle_view) }

    /**
     * Created with the fragment and reused; its composition is attached asynchronously in
     * initViews, and releaseResources cancels the animation.
     */
    private val lottieDrawable = LottieDrawable()

    private val iconView: ImageView
            by lazy { requireView().findViewById<ImageView>(R.id.iv_wifi_name_info_wifi_icon) }

    private val textView: TextView
            by lazy { requireView().findViewById<TextView>(R.id.tv_wifi_name_info_wifi_name_id) }

    /**
     * Holds the ad from the last request and whether it arrived synchronously; showCachedAd hands
     * both to showCachedFullscreen.
     */
    private var adCacheEntity: AdCacheEntity<*>? = null
    private var adIsSync: Boolean = false

    /**
     * Requests a new fullscreen ad unless a cached one exists that is not yet used; an absent or
     * used cache lets the request go ahead. Errors are ignored, so adCacheEntity stays as it was.
     */
    private fun loadAd() {
        if (destroyed) {
            return
        }
        adCacheEntity?.let {
            if (!it.isUsed) {
                return
            }
        }
        AdManager.showFullscreen(requireActivity(), object : AdLoadCallback {
            override fun onLoadFinished(isSync: Boolean) {
                adIsSync = isSync
            }

            override fun onAdLoaded(adEntity: AdCacheEntity<*>) {
                adCacheEntity = adEntity
            }

            override fun onError(adType: Int, error: String) {
            }
        })
    }

    /**
     * When the cached ad shows, it is cleared so it cannot be shown twice, the spare is polled,
     * and a LoadAdsEvent tagged with this class name is posted.
     */
    private val adDisplay = object : AdDisplay {
        override fun show() {
            adCacheEntity = null
            AdManager.pollUsedFullscreenSpare()
            EventBus.getDefault()
                .post(
                    LoadAdsEvent(
                        1,
                        WifiFuncSafeCheckScanFragment::class.java.canonicalName
                    )
                )
        }

        override fun dismiss() {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_safe_check_content_scan, container, false)
    }

    /**
     * Views come first because initViews fills itemList and starts the scan; the ad request
     * follows.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        loadAd()
    }

    override fun releaseResources() {
        lottieDrawable.cancelAnimation()
    }

    /**
     * Checks and sleeps run inside subscribe, so they block whatever thread the RxUtils
     * transformer subscribes on. Example: with all four items the sleeps add 1.5 + 1.5 + 1 + 1.5 =
     * 5.5 seconds on top of the checks themselves.
     */
    private fun startScan() {
        val dangerList = ArrayList<WifiSafeCheckItem>()
        Observable.create(object : ObservableOnSubscribe<Int> {
            override fun subscribe(emitter: ObservableEmitter<Int>) {
                try {
                    // 逐项检测，未通过的项加入危险列表
                    for (item in itemList) {
                        when (item.itemId) {
                            0 -> {
                                try {
                                    Thread.sleep(1000)
                                } catch (e: Exception) {
                                }

                            }
                            1 -> {
                                if (!WifiConnectHelper.isDnsSafe(context))
                                    dangerList.add(item)
                                try {
                                    Thread.sleep(1500)
                                } catch (e: Exception) {
                                }

                            }
                            2 -> {
                                // The item fails when either the device reports no network
                                // connection or the internet check fails.
                                if ((!WifiConnectHelper.isNetworkConnected(context)) ||
                                    (!WifiConnectHelper.isInternetAvailable())
                                    )
                                    dangerList.add(item)
                                try {
                                    Thread.sleep(1500)
                                } catch (e: Exception) {
                                }

                            }
                            3 -> {
                                if (!WifiConnectHelper.isWifiConnectSafe(context))
                                    dangerList.add(item)
                                try {
                                    Thread.sleep(1000)
                                } catch (e: Exception) {
                                }

                            }
                            4 -> {
                                if (!WifiConnectHelper.isWifiEncrypted(context))
                                    dangerList.add(item)
                                try {
                                    Thread.sleep(1500)
                                } catch (e: Exception) {
                                }

                            }
                        }
                        // Emitted after every item, pass or fail, so each row stops loading once
                        // its own check ends.
                        emitter.onNext(item.itemId)
                    }
                    emitter.onComplete()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Once the fragment is destroyed, an exception is only printed and the stream
                    // never terminates, so showResult is not reached.
                    if (!destroyed) {
                        emitter.onError(e)
                    }
                }
            }
        }).compose(RxUtils.singleComputeToMain())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                // An error still shows a result, using whatever dangers were gathered before it
                // happened.
                override fun onError(e: Throwable) {
                    if (destroyed) {
                        return
                    }
                    showResult(dangerList)
                }

                override fun onComplete() {
                    if (destroyed) {
                        return
                    }
                    showResult(dangerList)
                }

                override fun onNext(t: Any) {
                    // The stream carries Int but is observed as Any, hence the cast back through
                    // Number.
                    val itemId = (t as Number).toInt()
                    updateItem(itemId)
                }

                private fun updateItem(itemId: Int) {
                    if (destroyed) {
                        return
                    }
                    // Ids start at 1, so id 3 updates position 2.
                    itemList[itemId - 1].loading = false
                    adapter.notifyItemChanged(itemId - 1)
                }
            })
    }

    /**
     * The cached ad, if any, is shown first, then the scan is recorded as done.
     */
    private fun showResult(dangerlist: List<WifiSafeCheckItem>) {
        showCachedAd()
        PrefsHelper.putBooleanAsync("have_safe_check", true)
        // Protection is restarted when the saved network name differs from the current one or no
        // timestamp was ever saved (default -1). The new timestamp and name are then stored, and
        // the home status receives a string prefixed with 1.
        if (PrefsHelper.getString3("wifi_name") != WifiConnectHelper.getWifiName(context) ||
            PrefsHelper.getLong2("last_out_protect_timestamp", -1) == -1L
        ) {
            PrefsHelper.putLongAsync(
                "last_out_protect_timestamp",
                System.currentTimeMillis()
            )
            PrefsHelper.putStringAsync("wifi_name", WifiConnectHelper.getWifiName(context))
            WifiHomeActivity.statusLiveData().postValue("1" + getString(R.string.wifi_openProtectT1))
        }
        // An empty list opens the safe screen. Otherwise each failed item is flagged wrong before
        // the list goes to the danger screen. Both paths require the host to be
        // WifiSafeCheckActivity, or the cast throws.
        if (dangerlist.size == 0) {
            (activity as WifiSafeCheckActivity).showSafeFragment()
        } else {
            for (item in dangerlist) {
                item.wrong = true
            }
            (activity as WifiSafeCheckActivity).showDangerFragment(dangerlist)
        }
    }

    private fun initViews() {
        lottieDrawable.setImagesAssetsFolder("safecheck_scan_imgs")
        lottieDrawable.setFontAssetDelegate(FontDelegateHolder.getInstance().delegate)
        // The composition loads asynchronously; if the fragment is destroyed first, the result is
        // dropped and the animation never starts.
        LottieCompositionFactory.fromRawRes(requireContext(), R.raw.safecheck_scan_w)
            .addListener { composition ->
                if (destroyed) {
                    return@addListener
                }
                lottieDrawable.setComposition(composition)
                lottieDrawable.repeatMode = LottieDrawable.RESTART
                lottieDrawable.repeatCount = LottieDrawable.INFINITE
                lottieDrawable.speed = 1.0f
                lottieDrawable.start()
            }
        iconView.setImageDrawable(lottieDrawable)
        textView.text = WifiConnectHelper.getWifiName(context)
        // Must be assigned before recyclerView.adapter below, since that line forces the lazy
        // adapter, which reads this list.
        itemList = listOf(
            WifiSafeCheckItem(true, getString(R.string.check_fake_dns), 1, getString(R.string.dns_wrong)),
            WifiSafeCheckItem(true, getString(R.string.check_fake_internet), 2, getString(R.string.connect_wrong)),
            WifiSafeCheckItem(true, getString(R.string.check_fake_connect), 3, getString(R.string.wifi_connect_wrong)),
            WifiSafeCheckItem(true, getString(R.string.check_fake_capability), 4, getString(R.string.nosafe_noencrypt))
        )
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        // Started last so the adapter is attached before onNext begins updating rows.
        startScan()
    }

    private fun showCachedAd() {
        if (destroyed) {
            return
        }
        // A used cache is only cleared; an unused one is shown through adDisplay with the sync
        // flag that loadAd recorded.
        adCacheEntity?.let { cache ->
            if (cache.isUsed) {
                adCacheEntity = null
            } else {
                AdManager.showCachedFullscreen(requireActivity(), cache, adDisplay, adIsSync)
            }
        }
    }

}
