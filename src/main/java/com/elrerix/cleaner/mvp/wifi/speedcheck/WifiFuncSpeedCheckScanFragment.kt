/*
 * Measures throughput and ping together, draws each speed sample on a gauge, and then hands the
 * averaged result to the host activity. NetworkSpeedMonitor sends messages to uiHandler. A message
 * with what 1 carries a Float sample, which goes through speedData to an observer that updates the
 * digits and turns the needle. A message with what 3 ends the run: it shows the preloaded
 * fullscreen ad if one is cached, then calls showResult. The ping runs through an Rx Observable
 * and stores its text in pingTime for that final step. releaseResources stops the monitor, drops
 * queued messages and disposes the ping subscription.
 */
package com.elrerix.cleaner.mvp.wifi.speedcheck

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.AdCacheEntity
import com.elrerix.cleaner.entity.PingNetEntity
import com.elrerix.cleaner.entity.eventbus.LoadAdsEvent
import app.ads.AdDisplay
import app.ads.AdLoadCallback
import app.ads.AdManager
import app.network.ServerConfig
import app.util.NetworkSpeedMonitor
import app.util.PingUtil
import app.util.PrefsHelper
import app.util.RxUtils
import app.util.WifiConnectHelper

class WifiFuncSpeedCheckScanFragment : BaseFragment() {

    private val networkNameView by lazy { requireView().findViewById<TextView>(R.id.tv_scan_wifi_name) }
    private val needleView by lazy { requireView().findViewById<ImageView>(R.id.iv_gauge_needle) }
    private val speedIntegerView by lazy { requireView().findViewById<TextView>(R.id.tv_scan_speed_value) }
    private val speedDecimalView by lazy { requireView().findViewById<TextView>(R.id.tv_speed_value_decimal) }

    /**
     * each gauge band begins at one of these raw sample values: 3, 5, 10 and 20 times 1024.
     */
    private val highSpeedThreshold = 20 * 1024
    private val mediumHighThreshold = 10 * 1024
    private val mediumThreshold = 5 * 1024
    private val lowThreshold = 3 * 1024
    /**
     * stays null until the ping emits; the finish step then falls back to "1ms".
     */
    private var pingTime: String? = null
    /**
     * postValue hands samples to the observer on the main thread; the observer is bound to
     * viewLifecycleOwner.
     */
    private val speedData = MutableLiveData<Float>(0f)
    /**
     * any other what value is ignored but still reported as handled, because the callback returns
     * true.
     */
    private val uiHandler: Handler = Handler(Looper.getMainLooper(), Handler.Callback {
        when (it.what) {
            // a new speed sample
            1 -> {
                speedData.postValue(it.obj as Float)
            }
            // measurement finished
            3 -> {
                showCachedAd()
                val speed = speedCalculator.averageSpeed()
                val formattedSpeed = NetworkSpeedMonitor.formatSpeed(speed)
                val delay = pingTime ?: "1ms"
                // the formatted speed is saved under "wifi_speed".
                PrefsHelper.putStringAsync("wifi_speed", formattedSpeed)
                val resultActivity = activity as WifiSpeedCheckActivity
                resultActivity.showResult(networkNameView.text as String, formattedSpeed, delay)
            }
        }
        return@Callback true
    })
    /**
     * created on first use in startSpeedCheck, which needs an attached activity; it reports back
     * through uiHandler.
     */
    private val speedCalculator by lazy { NetworkSpeedMonitor(requireActivity(), uiHandler) }
    private var cachedAd: AdCacheEntity<*>? = null
    private var disposable: io.reactivex.disposables.Disposable? = null
    /**
     * set by onLoadFinished and passed on to showCachedFullscreen.
     */
    private var adIsSync = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wifi_speedcheck_scan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startSpeedCheck()
        preloadAd()
    }

    private fun startSpeedCheck() {

        networkNameView.text = WifiConnectHelper.getWifiName(context)
        speedData.observe(viewLifecycleOwner, object : Observer<Float> {
            override fun onChanged(t: Float) {
                val speed = NetworkSpeedMonitor.formatSpeed(t)
                // the same split as the result screen uses: the last four characters go to the
                // decimal view and the rest to the integer view.
                val integer = speed.substring(0, speed.length - 4)
                val decimal = speed.substring(speed.length - 4)
                speedIntegerView.text = integer
                speedDecimalView.text = decimal
                rotateNeedle(t)
            }
        })

        speedCalculator.start()
        // PingSubscriber emits at most one value; if the ping throws, nothing is emitted and
        // pingTime stays null.
        io.reactivex.Observable.create(PingSubscriber)
            .compose(RxUtils.singleComputeToMain())
            .subscribe(object : io.reactivex.Observer<String> {
                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    // kept so releaseResources can dispose it.
                    disposable = d
                }

                override fun onNext(t: String) {
                    pingTime = t
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    // maps the speed onto the needle angle of the gauge
    private fun rotateNeedle(value: Float) {
        // each band covers 45 degrees and the bands join smoothly. For 7168 (7×1024), the value is
        // above 5120, so the angle is 180 + 2048×9/1024 = 198. At 3072 the bottom band gives 135,
        // at 5120 the next band gives 180, and anything above 20480 is held at 270.
        val angle = when {
            value > highSpeedThreshold -> ObjectAnimator.ofFloat(
                needleView,
                "rotation",
                270f
            )
            value > mediumHighThreshold -> {
                val angle = 225f.plus((value - mediumHighThreshold) * 4.5f / 1024)
                ObjectAnimator.ofFloat(needleView, "rotation", angle)
            }
            value > mediumThreshold -> {
                val angle = 180f.plus((value - mediumThreshold) * 9.0f / 1024)
                ObjectAnimator.ofFloat(needleView, "rotation", angle)
            }
            value > lowThreshold -> {
                val angle = 135f.plus((value - lowThreshold) * 22.5f / 1024)
                ObjectAnimator.ofFloat(needleView, "rotation", angle)
            }
            else -> {
                val angle = value * 45.0f / 1024
                ObjectAnimator.ofFloat(needleView, "rotation", angle)
            }
        }

        // with a single target value, each animation starts from the needle's current rotation, so
        // samples glide over 500 ms.
        angle.duration = 500
        angle.start()
    }

    override fun releaseResources() {
        speedCalculator.stop()
        // passing null removes every pending message, so a late finish message cannot navigate
        // after release.
        uiHandler.removeCallbacksAndMessages(null)
        disposable?.run {
            if (!isDisposed()) {
                dispose()
            }
        }
    }

    private fun showCachedAd() {
        if (destroyed) {
            return
        }
        cachedAd?.let {
            // an ad that has already been used is dropped instead of shown.
            if (it.isUsed) {
                cachedAd = null
                return
            }
            AdManager.showCachedFullscreen(requireActivity(), cachedAd!!, adCallback, adIsSync)
        }
    }

    private fun preloadAd() {
        if (destroyed) {
            return
        }
        // a new request is made only when no unused ad is cached; the callback stores the loaded
        // ad for showCachedAd.
        if (cachedAd == null || cachedAd!!.isUsed) {
            AdManager.showFullscreen(requireActivity(), object : AdLoadCallback {
                override fun onAdLoaded(ad: AdCacheEntity<*>) {
                    cachedAd = ad
                }

                override fun onLoadFinished(isSync: Boolean) {
                    adIsSync = isSync
                }

                override fun onError(resultCode: Int, message: String) {
                }
            })
        }
    }

    private val adCallback = object : AdDisplay {
        override fun show() {
            // clearing the cache here keeps the same ad from being shown twice; the event is
            // tagged with this class's canonical name.
            cachedAd = null
            AdManager.pollUsedFullscreenSpare()
            org.greenrobot.eventbus.EventBus.getDefault().post(LoadAdsEvent(1, WifiFuncSpeedCheckScanFragment::class.java.canonicalName))
        }

        override fun dismiss() {
        }
    }

    private object PingSubscriber : io.reactivex.ObservableOnSubscribe<String> {
        override fun subscribe(emitter: io.reactivex.ObservableEmitter<String>) {
            val entity = PingNetEntity(ServerConfig.pingHost(), 3, 5, StringBuffer())
            try {
                PingUtil.ping(entity)
                val delay = entity.pingTime
                delay.toString()

                emitter.onNext(delay)
            } catch (e: Exception) {
            } finally {
                // in finally, so the stream completes whether the ping succeeded or threw.
                emitter.onComplete()
            }
        }
    }
}
