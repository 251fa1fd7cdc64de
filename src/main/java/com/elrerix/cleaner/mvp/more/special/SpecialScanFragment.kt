/*
 * Runs a file scan for one media category chosen by the host activity, while showing a looping
 * Lottie animation, a live size readout and a fullscreen ad partway through. onViewCreated reads
 * the category from the host ScanView, binds views, starts the animation and then the scan. Each
 * scanner item is added to one of four host groups. When the item lands in the displayed
 * category's group, that group's running size is pushed into a Flowable, which expands it through
 * SizeCounter and writes it to the size text on the main thread. When the scan completes or fails,
 * finishScan posts all four group sizes and moves the host to its result, detail or error screen.
 */
package com.elrerix.cleaner.mvp.more.special

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ads.AdDisplay
import app.ads.AdLoadCallback
import app.ads.AdManager
import app.selmevio.scan.task.SelmeVioScanner
import app.selmevio.scan.task.ScanView
import app.selmevio.scan.task.SizeCounter
import app.util.FileSizeUtils
import app.util.StatusBarUtil
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.AdCacheEntity
import com.elrerix.cleaner.entity.SelmeVioScanEntity
import com.elrerix.cleaner.entity.eventbus.LoadAdsEvent
import com.elrerix.cleaner.entity.eventbus.UpdateMoreSizeEvent
import com.elrerix.cleaner.mvp.clean.scan.GarbageScanFragment
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.BackpressureStrategy
import io.reactivex.Scheduler
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import org.greenrobot.eventbus.EventBus
import org.reactivestreams.Subscription
import timber.log.Timber

/**
 * The host activity must implement ScanView, because every `activity as ScanView` cast here throws
 * ClassCastException otherwise.
 */
class SpecialScanFragment : BaseFragment() {
    private var scanAnimImage: ImageView? = null
    private var titleView: TextView? = null
    private var sizeView: TextView? = null
    private var unitView: TextView? = null
    private var adView: CustomNativeTemplateView<*>? = null

    /**
     * Counts only scanner items that carry no selmeVioEntity, and drives the ad window in
     * startScan.
     */
    private var scannedCount = 0
    /**
     * Largest size shown so far; onNext only ever raises it.
     */
    private var totalSize = 0L
    /**
     * Captured when the size Flowable is subscribed in observeSize; updateGroupSize pushes into
     * it, so no sizes are emitted before observeSize runs.
     */
    private var sizeEmitter: FlowableEmitter<Long>? = null
    private var sizeSubscription: Subscription? = null
    /**
     * Downstream subscription of the size pipeline, which requests one item at a time.
     */
    private var scanSubscription: Subscription? = null
    private var scheduler: Scheduler? = null
    /**
     * Ad delivered by loadAd. The show callback clears it, and showAd and finishScan test it.
     */
    private var adEntity: AdCacheEntity<*>? = null
    /**
     * Load mode reported by onLoadFinished, passed unchanged to showCachedFullscreen.
     */
    private var adIsSync = false

    private val lottieDrawable = LottieDrawable()
    private var fileType = "pic"

    /**
     * Guards showAd so the cached ad is requested at most once, even though the count window calls
     * it up to 21 times.
     */
    private val adRequested = AtomicBoolean(false)
    /**
     * Set on scan completion or error so a later ad dismissal knows whether to call finishScan.
     */
    private var scanEnded = false
    /**
     * Once the ad shows, it drops the used entity and polls the spare fullscreen slot. It then
     * posts a LoadAdsEvent tagged with GarbageScanFragment's name.
     */
    private val adListener = object : AdDisplay {
        override fun show() {
            adEntity = null
            AdManager.pollUsedFullscreenSpare()
            EventBus.getDefault().post(
                LoadAdsEvent(
                    1,
                    GarbageScanFragment::class.java.canonicalName
                )
            )
        }

        override fun dismiss() {
            // Closing the ad reports the result once the scan has ended.
            if (scanEnded) {
                finishScan()
            }
        }
    }

    /**
     * Requests a fullscreen ad and only records what the callback returns. Load errors are
     * ignored, so adEntity stays null and showAd then does nothing.
     */
    private fun loadAd() {
        if (destroyed) {
            return
        }

        AdManager.showFullscreen(requireActivity(), object : AdLoadCallback {
            override fun onAdLoaded(ad: AdCacheEntity<*>) {
                adEntity = ad
            }

            override fun onLoadFinished(isSync: Boolean) {
                adIsSync = isSync
            }

            override fun onError(errorCode: Int, message: String) {
                // ignore
            }
        })
    }

    private fun bindViews() {
        if (destroyed) {
            return
        }

        scanAnimImage = view?.findViewById(R.id.scan_anim)
        titleView = view?.findViewById(R.id.title)
        sizeView = view?.findViewById(R.id.garbage_size)
        unitView = view?.findViewById(R.id.garbage_size_unit)
        adView = view?.findViewById(R.id.ad_view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_scan_for_special, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Reloads the native ad when it is not visible. If the view was never bound, the `?.` call
        // makes this do nothing.
        if (adView == null || adView?.visibility != View.VISIBLE) {
            adView?.loadAd(requireActivity())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val scanView = activity as ScanView
        // A host with no scan title is treated as the image category.
        fileType = scanView.scanTitle ?: "pic"

        // bindViews must come first, because startAnimation sets the drawable on scanAnimImage.
        // startScan comes last so the views exist before results arrive.
        bindViews()
        startAnimation()
        startScan()
    }

    private fun updateGroupSize(groupIndex: Int) {
        if (destroyed) {
            return
        }

        // Maps the category to its group index, with unknown categories treated as "pic". For
        // example, "audio" gives 2, so only audio items (scanner type 3, group 2) update the
        // readout.
        val categoryIndex = when (fileType) {
            "audio" -> 2
            "vedio" -> 1
            "doc" -> 3
            else -> 0
        }

        if (groupIndex != categoryIndex) {
            return
        }

        val scanView = activity as ScanView
        val group = scanView.groups[groupIndex]
        if (sizeEmitter != null && !sizeEmitter!!.isCancelled) {
            // Emits the group's cumulative tempSize, not the size of the item just added.
            sizeEmitter!!.onNext(group.tempSize)
        }
    }

    private fun observeSize() {
        // Must be called on the main thread. It is reached from the scanner observer's
        // onSubscribe.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw IllegalStateException("u must run in main thread !")
        }
        if (scheduler == null) {
            scheduler = Schedulers.io()
        }

        // LATEST keeps only the newest cumulative size when downstream is still busy.
        io.reactivex.Flowable.create<Long>(
            object : FlowableOnSubscribe<Long> {
                override fun subscribe(emitter: FlowableEmitter<Long>) {
                    sizeEmitter = emitter
                }
            },
            BackpressureStrategy.LATEST
        )
            .observeOn(scheduler!!)
            .doOnSubscribe(object : io.reactivex.functions.Consumer<Subscription> {
                override fun accept(subscription: Subscription) {
                    sizeSubscription = subscription
                    // Adds one unit of demand as soon as the upstream subscription exists.
                    sizeSubscription?.request(1)
                }
            })
            .flatMap(object : Function<Long, org.reactivestreams.Publisher<out Long>> {
                override fun apply(newSize: Long): org.reactivestreams.Publisher<out Long> {
                    // Each new cumulative size becomes its own SizeCounter Flowable, which is
                    // given a SizeOwner that carries this fragment.
                    return io.reactivex.Flowable.create(SizeCounter(SizeOwner(), newSize), BackpressureStrategy.LATEST)
                }
            })
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.FlowableSubscriber<Long> {
                override fun onNext(newSize: Long) {
                    if (destroyed) {
                        return
                    }

                    // The readout never goes down. For example, with 5 MB shown, a later 3 MB
                    // value is ignored.
                    if (newSize > totalSize) {
                        totalSize = newSize
                        // The first formatted part goes to the number view and the second to the
                        // unit view.
                        val sizes = FileSizeUtils.formatFileSizeParts(totalSize)
                        sizeView?.text = sizes[0]
                        unitView?.text = sizes[1]
                    }

                    // Requests the next value only after this one is handled, so values pass
                    // through one at a time.
                    scanSubscription?.request(1)
                }

                override fun onSubscribe(subscription: Subscription) {
                    scanSubscription = subscription
                    scanSubscription?.request(1)
                }

                override fun onComplete() {
                    // ignore
                }

                override fun onError(e: Throwable) {
                    Timber.e(e)
                }
            })
    }

    private fun startAnimation() {
        StatusBarUtil.setTranslucentForView(
            requireActivity(), 0, view?.findViewById(R.id.scan_anim)
        )

        val lottieRes = when (fileType) {
            "audio" -> R.raw.lottie_scan_audio
            "vedio" -> R.raw.lottie_scan_video
            "doc" -> R.raw.lottie_scan_docs
            else -> R.raw.lottie_scan_image
        }

        // The composition loads asynchronously. The drawable is attached to the image right away
        // and starts looping at half speed once the composition arrives.
        LottieCompositionFactory.fromRawRes(requireContext(), lottieRes)
            .addListener(object : LottieListener<LottieComposition> {
                override fun onResult(result: LottieComposition) {
                    Timber.i("LottieTask.result thread is %s", Thread.currentThread().name)

                    lottieDrawable.setComposition(result)
                    lottieDrawable.repeatMode = ValueAnimator.RESTART
                    lottieDrawable.repeatCount = ValueAnimator.INFINITE
                    lottieDrawable.speed = 0.5f
                    lottieDrawable.start()
                }
            })
        scanAnimImage?.setImageDrawable(lottieDrawable)
    }

    private fun startScan() {
        SelmeVioScanner.startScan(object : Observer<SelmeVioScanEntity> {
            override fun onNext(entity: SelmeVioScanEntity) {
                if (destroyed) {
                    return
                }
                // Entries without a selmeVioEntity only advance the counter that triggers the ad.
                val selmeVioEntity = entity.selmeVioEntity
                if (selmeVioEntity == null) {
                    scannedCount++
                    // show ad
                    if (450 <= scannedCount && 470 >= scannedCount) {
                        showAd()
                    }
                } else {
                    val type = entity.fileType
                    // Scanner types 1 to 4 map to groups 0 to 3. Any other type is dropped without
                    // being counted.
                    val groupIndex = when (type) {
                        1 -> 0
                        2 -> 1
                        3 -> 2
                        4 -> 3
                        else -> -1
                    }
                    if (groupIndex == -1) {
                        return
                    }
                    val scanView = activity as ScanView
                    val group = scanView.groups[groupIndex]
                    // Adds the entity to the group, adds its size to the running total and links
                    // it back to the group.
                    group.list.add(selmeVioEntity)
                    group.tempSize += selmeVioEntity.size
                    selmeVioEntity.parent = group

                    updateGroupSize(groupIndex)
                }
            }

            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                // The disposable goes into the base class's disposables collection.
                disposables.add(d)
                // The size pipeline is built before any item arrives, so sizeEmitter exists for
                // the first updateGroupSize.
                observeSize()

                val scanView = activity as ScanView
                scanView.groups.forEach {
                    // Group totals are reset at the start of every scan, so sizes accumulate only
                    // from this run.
                    it.tempSize = 0
                }

                loadAd()
            }

            override fun onComplete() {
                // Completion and error both end the scan the same way.
                scanEnded = true
                finishScan()
            }

            override fun onError(e: Throwable) {
                Timber.d(e)
                scanEnded = true
                finishScan()
            }
        })
    }

    private fun finishScan() {
        if (destroyed) {
            return
        }

        Timber.d("scan_over...")
        val scanView = activity as ScanView
        // Groups 0 to 3 are reported as types 1 to 4, the same numbering the scanner uses for file
        // types.
        EventBus.getDefault().post(UpdateMoreSizeEvent(1, scanView.groups[0].tempSize))
        EventBus.getDefault().post(UpdateMoreSizeEvent(2, scanView.groups[1].tempSize))
        EventBus.getDefault().post(UpdateMoreSizeEvent(3, scanView.groups[2].tempSize))
        EventBus.getDefault().post(UpdateMoreSizeEvent(4, scanView.groups[3].tempSize))

        // Skips routing while an ad is held and has already been requested; posting the sizes
        // above still happens.
        if (adEntity != null && adRequested.get()) {
            return
        }

        // Images and videos go to the host's finishScan, and audio and docs open their group's
        // detail. An empty group shows the error screen. Any other category posts sizes only.
        when (fileType) {
            "pic" -> {
                if (scanView.groups[0].list.isEmpty()) {
                    scanView.showError()
                } else {
                    scanView.finishScan()
                }
            }
            "vedio" -> {
                if (scanView.groups[1].list.isEmpty()) {
                    scanView.showError()
                } else {
                    scanView.finishScan()
                }
            }
            "audio" -> {
                if (scanView.groups[2].list.isEmpty()) {
                    scanView.showError()
                } else {
                    scanView.showGroupDetail(scanView.groups[2])
                }
            }
            "doc" -> {
                if (scanView.groups[3].list.isEmpty()) {
                    scanView.showError()
                } else {
                    scanView.showGroupDetail(scanView.groups[3])
                }
            }
        }
    }

    private fun showAd() {
        if (destroyed) {
            return
        }

        // Shows only an ad that has loaded, and flips adRequested before showing so repeated calls
        // in the count window do nothing.
        if (adEntity != null && !adRequested.get()) {
            adRequested.set(true)
            AdManager.showCachedFullscreen(requireActivity(), adEntity!!, adListener, adIsSync)
        }
    }

    /**
     * Stops the scanner and the animation, then cancels both ends of the size pipeline.
     */
    override fun releaseResources() {
        SelmeVioScanner.stopScan()
        if (lottieDrawable.isRunning) {
            lottieDrawable.stop()
        }
        scanSubscription?.cancel()
        sizeSubscription?.cancel()
    }

    /**
     * Carries a reference to the owning fragment for the SizeCounter built in observeSize.
     */
    inner class SizeOwner { val fragment = this@SpecialScanFragment }

    companion object {
        /**
         * Expose the destroyed flag, the largest displayed size and the upstream size subscription
         * of a given fragment to code outside the class.
         */
        @JvmStatic fun isFragmentDestroyed(fragment: SpecialScanFragment) = fragment.destroyed
        @JvmStatic fun getTotalSize(fragment: SpecialScanFragment) = fragment.totalSize
        @JvmStatic fun getSizeSubscription(fragment: SpecialScanFragment) = fragment.sizeSubscription
    }
}
