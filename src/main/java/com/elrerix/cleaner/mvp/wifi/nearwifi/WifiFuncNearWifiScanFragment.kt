/*
 * Shows a looping Lottie scan animation while waiting for nearby network results, then hands over
 * to the result screen. After the view is created, the animation loads from a raw resource and is
 * applied to a drawable that is already set on the image view. At the same time, an RxJava
 * observable calls WifiConnectHelper.connectWifi, waits two seconds, then checks
 * WifiHomeActivity.scanResult once a second until it is not empty. On completion, the hosting
 * WifiNearWifiActivity switches to its result fragment; releaseResources cancels the animation.
 */
package com.elrerix.cleaner.mvp.wifi.nearwifi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.util.FontDelegateHolder
import app.util.RxUtils
import app.util.WifiConnectHelper
import app.callback2.NoOpDismissCallback
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.mvp.wifi.home.WifiHomeActivity
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class WifiFuncNearWifiScanFragment : BaseFragment() {

    private val scanImageView: ImageView by lazy { requireView().findViewById<ImageView>(R.id.scan_image) }

    /**
     * There is one drawable per fragment; it is set on the image view before its composition
     * arrives, so the view starts showing frames once the composition is applied.
     */
    private val lottieDrawable = LottieDrawable()

    override fun releaseResources() {
        lottieDrawable.cancelAnimation()
    }

    private fun startScanAnimation() {
        // The asset folder and font delegate are set before the asynchronous load below, so they
        // are already in place when the composition is applied.
        lottieDrawable.setImagesAssetsFolder("scan_wifi_imgs")
        lottieDrawable.setFontAssetDelegate(FontDelegateHolder.getInstance().delegate)
        LottieCompositionFactory.fromRawRes(requireContext(), R.raw.lottie_scan_wifi)
            .addListener(object : LottieListener<LottieComposition> {
                override fun onResult(composition: LottieComposition?) {
                    // The composition arrives asynchronously; if the fragment was destroyed in the
                    // meantime, the drawable is left untouched.
                    if (destroyed) return
                    lottieDrawable.setComposition(composition)
                    // RESTART combined with INFINITE repeats from the first frame until
                    // releaseResources cancels the animation.
                    lottieDrawable.repeatMode = LottieDrawable.RESTART
                    lottieDrawable.repeatCount = LottieDrawable.INFINITE
                    lottieDrawable.speed = 1f
                    lottieDrawable.start()
                }
            })
        scanImageView.setImageDrawable(lottieDrawable)

        Observable.create(ObservableOnSubscribe<Int> { emitter ->
            try {
                WifiConnectHelper.connectWifi(context, NoOpDismissCallback)
                // A fixed two-second wait after the connect call, before checking starts.
                Thread.sleep(2000)
                // poll until scan results are available
                while (true) {
                    // If scanResult holds no value, !! throws; the catch below swallows that, and
                    // the observable then signals nothing.
                    if (WifiHomeActivity.scanResult.value!!.isNotEmpty()) {
                        emitter.onComplete()
                    }
                    // Checks again once per second.
                    Thread.sleep(1000)
                }
            } catch (e: Exception) {
            }
        }).compose(RxUtils.singleComputeToMain())
            .subscribe(object : Observer<Int> {

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onError(e: Throwable) {
                }

                override fun onNext(t: Int) {
                }

                override fun onComplete() {
                    // activity is null once the fragment is detached, so the switch to the result
                    // screen is skipped in that case.
                    if (activity != null) {
                        (activity as WifiNearWifiActivity).showResultFragment()
                    }
                }
            })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_wifi_func_near_wifi_scan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startScanAnimation()
    }
}
