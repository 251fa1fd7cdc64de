/*
 * Runs a file scan through SelmeVioScanner over the paths chosen by the host activity, sorts each
 * reported entity into one of the host's groups by file type, and shows a running total size on
 * screen. Each found entity adds to its group's tempSize. updateTotalSize then sums every group
 * and pushes the sum into the Flowable emitter built in observeSizeUpdates. That pipeline moves to
 * an io scheduler, wraps each sum in an AppSizeEmitter and delivers results on the main thread one
 * request at a time. A fullscreen ad is loaded when the scan subscribes and may be shown during a
 * window of empty scan steps. When the scan ends, fails or the ad is dismissed, showResultPage
 * reports the total and tells the host which screen to show.
 */
package com.elrerix.cleaner.mvp.more.app

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.AdCacheEntity
import com.elrerix.cleaner.entity.SelmeVioEntity
import com.elrerix.cleaner.entity.SelmeVioEntityGroup
import com.elrerix.cleaner.entity.SelmeVioScanEntity
import com.elrerix.cleaner.entity.eventbus.LoadAdsEvent
import com.elrerix.cleaner.entity.eventbus.UpdateAppSizeEvent
import com.elrerix.cleaner.mvp.clean.scan.GarbageScanFragment
import app.ads.AdDisplay
import app.ads.AdLoadCallback
import app.ads.AdManager
import app.telvilix.AppSizeEmitter
import app.telvilix.SelmeVioHost as IAppClean
import app.selmevio.scan.task.SelmeVioScanner
import app.util.FileSizeUtils
import app.util.StatusBarUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.FlowableSubscriber
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.reactivestreams.Publisher
import org.reactivestreams.Subscription
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

class AppScanFragment : BaseFragment() {
    private val scanAnimation = LottieDrawable()
    private var sourceName = ""
    var scanIcon: ImageView? = null
    var titleText: TextView? = null
    var sizeValueText: TextView? = null
    var sizeUnitText: TextView? = null

    /**
     * Counts only scan steps that carry no entity; it drives the ad window in onNext.
     */
    private var scannedCount = 0
    /**
     * Largest size shown so far. onNext only ever raises it, so the on-screen figure never goes
     * down.
     */
    private var totalSize = 0L
    /**
     * Stays null until the size pipeline subscribes; updateTotalSize drops sums while it is null.
     */
    private var sizeEmitter: FlowableEmitter<Long>? = null
    private var sizeSubscription: Subscription? = null

    private var scanSubscription: Subscription? = null
    /**
     * Created lazily as Schedulers.io() the first time observeSizeUpdates runs, and reused after
     * that.
     */
    private var scheduler: Scheduler? = null
    /**
     * Holds the loaded ad from onAdLoaded until the ad's show callback clears it.
     */
    private var adCache: AdCacheEntity<*>? = null
    private var adIsSync = false
    /**
     * Set once by showAd and never reset here, so at most one cached ad is presented per fragment.
     */
    private val adShowing = AtomicBoolean(false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_app_scan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity must implement SelmeVioHost, or this cast throws. sourceName is sent
        // later with UpdateAppSizeEvent.
        sourceName = (activity as IAppClean).getTitleText()
        // Views are bound before the animation is attached to scanIcon, and the scan starts last
        // so the size texts exist before any update arrives.
        bindViews()
        setupScanAnimation()
        startScan()
    }

    private fun bindViews() {
        if (destroyed) {
            return
        }
        scanIcon = view?.findViewById(R.id.iv_scan)
        titleText = view?.findViewById(R.id.tv_title)
        sizeValueText = view?.findViewById(R.id.tv_value)
        sizeUnitText = view?.findViewById(R.id.tv_unit)
    }

    private fun setupScanAnimation() {
        StatusBarUtil.setStatusBarPadding(
            requireActivity(),
            0,
            view?.findViewById(R.id.iv_scan)
        )

        // The composition loads asynchronously. The drawable is set on the icon right away but
        // only starts playing, looping at half speed, once onResult fires.
        LottieCompositionFactory.fromRawRes(
            requireContext(),
            R.raw.scan_animation
        ).addListener(object : LottieListener<LottieComposition> {
            override fun onResult(composition: LottieComposition) {
                Timber.i("LottieTask.result thread is %s", Thread.currentThread().name)
                scanAnimation.setComposition(composition)
                scanAnimation.setRepeatMode(LottieDrawable.RESTART)
                scanAnimation.setRepeatCount(LottieDrawable.INFINITE)
                scanAnimation.setSpeed(0.5f)
                scanAnimation.start()
            }
        })

        scanIcon?.setImageDrawable(scanAnimation)
    }

    private fun startScan() {
        SelmeVioScanner.startScan(object : Observer<SelmeVioScanEntity> {
            override fun onError(e: Throwable) {
                Timber.d(e)
                showResultPage()
            }

            override fun onNext(selmeVioScanEntity: SelmeVioScanEntity) {
                if (destroyed) {
                    return
                }
                val selmeVioEntity: SelmeVioEntity? = selmeVioScanEntity.selmeVioEntity
                if (selmeVioEntity == null) {
                    // Steps without a found entity are counted; the cached ad is shown while the count is in this range
                    if (450 <= ++scannedCount && 470 >= scannedCount) {
                        // For example, the 450th through 470th empty steps each call showAd, but
                        // adShowing lets only the first call that finds a loaded ad through. If no
                        // ad has loaded by step 470, none is shown.
                        showAd()
                    }
                } else {
                    // File type to group index
                    val dstPosition = when (selmeVioScanEntity.fileType) {
                        // Types 1 to 4 map to indices 0 to 3. Any other type returns from onNext,
                        // so the entity is dropped and neither the groups nor the total change.
                        1 -> 0
                        2 -> 1
                        3 -> 2
                        4 -> 3
                        else -> return
                    }
                    val group: SelmeVioEntityGroup =
                        (activity as IAppClean).getGroups()!![dstPosition]
                    group.list.add(selmeVioEntity)
                    group.tempSize += selmeVioEntity.size
                    // The back-reference lets the entity reach the group whose list and tempSize
                    // it was added to.
                    selmeVioEntity.parent = group
                    updateTotalSize()
                }
            }

            override fun onComplete() {
                showResultPage()
            }

            // This runs before any onNext, so the size pipeline exists and every tempSize is
            // zeroed before the first entity is counted. observeSizeUpdates throws unless this
            // callback arrives on the main thread.
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
                observeSizeUpdates()
                val groups = (activity as IAppClean).getGroups()
                if (groups != null) {
                    for (group in groups) {
                        group.tempSize = 0L
                    }
                }
                loadAd()
            }
        }, (activity as IAppClean).getSelectedPaths())
    }

    private fun loadAd() {
        if (destroyed) {
            return
        }
        // Only stores what the callback returns. The ad itself is shown later by showAd, which
        // passes adIsSync along.
        AdManager.showFullscreen(requireActivity(), object : AdLoadCallback {
            override fun onAdLoaded(ad: AdCacheEntity<*>) {
                adCache = ad
            }

            override fun onError(code: Int, message: String) {
            }

            override fun onLoadFinished(isSync: Boolean) {
                adIsSync = isSync
            }
        })
    }

    private fun updateTotalSize() {
        if (destroyed) {
            return
        }
        // This local shadows the field. For example, group sizes of 100, 250, 0 and 50 push 400,
        // while the field keeps only the highest value displayed.
        var totalSize = 0L
        val host: IAppClean = activity as IAppClean
        val groups = host.getGroups()
        if (groups != null) {
            for (group in groups) {
                totalSize += group.tempSize
            }
        }
        val emitter = sizeEmitter
        // Once releaseResources cancels the pipeline, the emitter reports cancelled and later sums
        // are dropped.
        if (emitter != null && !emitter.isCancelled) {
            emitter.onNext(totalSize)
        }
    }

    private fun observeSizeUpdates() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw java.lang.IllegalStateException("u must run in main thread !")
        } else {
            if (scheduler == null) {
                val newScheduler: Scheduler = Schedulers.io()
                scheduler = newScheduler
            }

            // With LATEST, a burst of sums that outruns demand collapses to the newest one.
            Flowable.create(
                object : FlowableOnSubscribe<Long> {
                    override fun subscribe(emitter: FlowableEmitter<Long>) {
                        sizeEmitter = emitter
                    }
                },
                BackpressureStrategy.LATEST
            )
                .observeOn(scheduler!!)
                .doOnSubscribe(object : Consumer<Subscription> {
                    override fun accept(subscription: Subscription) {
                        // Kept so releaseResources can cancel the upstream side of the pipeline.
                        sizeSubscription = subscription
                        sizeSubscription?.request(1L)
                    }
                })
                .flatMap(object : Function<Long, Publisher<out Long>> {
                    override fun apply(newSize: Long): Publisher<out Long> {
                        // Each new sum becomes its own inner Flowable. AppSizeEmitter receives the
                        // sum and a SizeObserver that holds this fragment.
                        return Flowable.create(
                            AppSizeEmitter<Long>(SizeObserver(), newSize),
                            BackpressureStrategy.LATEST
                        )
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : FlowableSubscriber<Long> {
                    override fun onComplete() {
                    }

                    override fun onError(throwable: Throwable) {
                        Timber.d(throwable)
                    }

                    override fun onSubscribe(s: Subscription) {
                        scanSubscription = s
                        // Requests one value at a time; onNext asks for the next only after it has
                        // handled the current one.
                        scanSubscription?.request(1L)
                    }

                    override fun onNext(size: Long) {
                        if (destroyed) {
                            return
                        }
                        // Smaller or equal values are ignored: after 400 is shown, an arriving 350
                        // changes nothing. The formatted parts give the number at index 0 and the
                        // unit at index 1.
                        if (size > totalSize) {
                            totalSize = size
                            val ss: Array<String> = FileSizeUtils.formatFileSizeParts(totalSize)
                            sizeValueText?.setText(ss[0])
                            sizeUnitText?.setText(ss[1])
                        }
                        scanSubscription?.request(1L)
                    }
                })
        }
    }

    /**
     * 显示广告
     */
    private fun showAd() {
        if (destroyed) {
            return
        }
        // Checking and then setting the flag admits only the first caller that finds a loaded ad.
        if (adCache != null && !adShowing.get()) {
            adShowing.set(true)
            AdManager.showCachedFullscreen(requireActivity(), adCache!!, adListener, adIsSync)
        }
    }

    private fun showResultPage() {
        if (destroyed) {
            return
        }
        // This can be reached from the scan's onComplete, its onError and the ad's dismiss, and it
        // posts the size event on each call.
        var totalCount = 0
        Timber.d("scan_over...")
        val host: IAppClean = activity as IAppClean
        var totalSize = 0L
        val groups = (activity as IAppClean).getGroups()
        if (groups != null) {
            for (group in groups) {
                totalSize += group.tempSize
                totalCount += group.list.size
            }
        }

        EventBus.getDefault().post(UpdateAppSizeEvent(sourceName, totalSize))
        // Navigation is skipped only while an ad is cached and already claimed by showAd, that is,
        // between showCachedFullscreen and the ad's show callback. Dismissing the ad calls this
        // method again with adCache cleared.
        if (adCache == null || !adShowing.get()) {
            // If no entities were found, the host shows the empty view instead of the finished screen.
            if (totalCount == 0) {
                host.showEmptyView()
            } else {
                host.onCleanFinished()
            }
        }
    }

    private val adListener = object : AdDisplay {
        override fun dismiss() {
            this@AppScanFragment.showResultPage()
        }

        // Clearing adCache here lets a later showResultPage call reach the host. The posted event
        // names GarbageScanFragment.
        override fun show() {
            adCache = null
            AdManager.pollUsedFullscreenSpare()
            EventBus.getDefault()
                .post(LoadAdsEvent(1, GarbageScanFragment::class.java.canonicalName))
        }
    }

    override fun releaseResources() {
        // Stops the scanner, the animation and both ends of the size pipeline, so no further
        // callbacks update this fragment's views.
        SelmeVioScanner.stopScan()
        if (scanAnimation.isRunning) {
            scanAnimation.stop()
        }
        scanSubscription?.cancel()
        sizeSubscription?.cancel()
    }

    /**
     * Only carries a reference to the enclosing fragment for AppSizeEmitter.
     */
    inner class SizeObserver { val fragment = this@AppScanFragment }

    companion object {
        /**
         * Static accessors let Java callers read private state of a given fragment: whether it is
         * destroyed, its displayed total and its downstream subscription.
         */
        @JvmStatic fun isReleased(fragment: AppScanFragment) = fragment.destroyed
        @JvmStatic fun getTotalSize(fragment: AppScanFragment) = fragment.totalSize
        @JvmStatic fun getScanSubscription(fragment: AppScanFragment) = fragment.scanSubscription
    }
}
