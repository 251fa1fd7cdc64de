/*
 * Loads the subscription products from the billing library, shows them as a list with a struck-out
 * regular price, marks the ones the user already owns, and starts a purchase when an item is
 * tapped. onViewCreated binds views, registers this fragment with BillingListenerDispatcher and
 * asks for SKU details. onQuerySkuDetails fills the parallel skuIds and skuItems lists and only
 * then queries purchases, so onQueryPurchasesSuccess can match purchases to items by SKU id, mark
 * them and acknowledge new ones. The IVip host's loading indicator is shown before each billing
 * request and hidden on each success or failure callback, and releaseResources removes the three
 * listeners again.
 */
package com.elrerix.cleaner.mvp.vip.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import app.ui.base.BaseRecyclerAdapter
import com.elrerix.cleaner.base.BaseFragment
import analytics.AnalyticsLogger
import app.billing.listeners.BillingListenerDispatcher
import app.billing.listeners.BillingManager
import app.billing.listeners.PurchaseListener
import app.billing.listeners.QueryPurchaseListener
import app.billing.listeners.QuerySkuListener
import app.decor.HorizontalDividerDecoration
import com.elrerix.cleaner.entity.SkuItemEntity
import com.elrerix.cleaner.entity.eventbus.UpPurchasesEvent
import com.elrerix.cleaner.mvp.vip.IVip
import com.elrerix.cleaner.mvp.vip.SkuAdapter
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView
import com.elrerix.cleaner.util.BatteryStateUtil
import app.util.RxUtils
import app.util.StatusBarUtil
import app.util.ToastUtils
import app.util.UiUtils
import com.elrerix.cleaner.widget.TransableImageView
import com.android.billingclient.api.Purchase
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class VipComboFragment : BaseFragment(), PurchaseListener, QuerySkuListener, QueryPurchaseListener {
    /**
     * Assigned in bindViews and given the adapter and divider decoration in setupUi.
     */
    @JvmField
    var skuRecyclerView: RecyclerView? = null

    @JvmField
    var skuAdapter: SkuAdapter? = null

    /**
     * The same list object is handed to SkuAdapter in setupUi, so clearing and refilling it here
     * changes what the adapter shows once notifyDataSetChanged runs.
     */
    private val skuItems = ArrayList<SkuItemEntity>()
    /**
     * Holds each item's SKU id at the same index as its entry in skuItems; both are appended
     * together, which keeps the indexes aligned for the lookup in onQueryPurchasesSuccess.
     */
    private val skuIds = ArrayList<String>()
    /**
     * Refilled on each purchase query with only the unacknowledged purchases, then passed to
     * acknowledgePurchases by syncPurchases.
     */
    private val purchases = ArrayList<Purchase>()
    private var backButton: TransableImageView? = null
    private var titleText: TextView? = null
    /**
     * Set through setFromPurchase and read only when an event happens, so it can change at any
     * time; it decides the back behaviour and whether billing failures show the unavailable
     * message.
     */
    private var fromPurchase = false

    /**
     * requireView() throws if no view exists, so this must first be read after onCreateView; the
     * first access is in setupUi, and lazy keeps that first result.
     */
    private val nativeView: CustomNativeTemplateView<*>? by lazy {
        requireView().findViewById<CustomNativeTemplateView<*>>(R.id.nativeView)
    }

    /**
     * bindViews must run before setupUi, which uses the bound views, and setupUi registers the
     * listeners before startBillingQuery so the query results reach this fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        setupUi()
        startBillingQuery()
    }

    /**
     * Always reports the press as handled. Outside the purchase path the whole activity finishes;
     * on the purchase path an IVip host pops only this fragment, and any other host does nothing.
     */
    override fun handleBackPressed(): Boolean {
        if (!this.fromPurchase) {
            activity?.finish()
        } else {
            val activity = this.activity
            if (activity is IVip) {
                activity.onPopFragment(this)
            }
        }
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vip_combo, container,false)
    }

    /**
     * Loads an ad only for users who are not VIP and only while the ad view is GONE.
     */
    override fun onResume() {
        super.onResume()
        if (!MyApplication.getUserEntity().isVip){
            if (nativeView != null && nativeView!!.visibility == View.GONE) {
                nativeView?.loadAd(requireActivity())
            }
        }

    }

    /**
     * Only hides the loading indicator; the SKU query itself is started by startBillingQuery.
     */
    override fun onBillingConnected() {
        val activity = this.activity
        if (activity is IVip) {
            activity.hideLoading()
        }
    }

    /**
     * The unavailable message is shown only when the fragment was not opened from the purchase
     * path.
     */
    override fun onBillingDisconnected() {
        val activity = this.activity
        if (activity is IVip) {
            activity.hideLoading()
            if (!this.fromPurchase) {
                activity.showBillingUnavailable()
            }
        }
    }

    override fun onBillingError() {
        val activity = this.activity
        if (activity is IVip) {
            activity.hideLoading()
            if (!this.fromPurchase) {
                activity.showBillingUnavailable()
            }
        }
    }

    override fun onBillingUnavailable() {
        val activity = this.activity
        if (activity is IVip) {
            activity.hideLoading()
        }
    }

    /**
     * Restored purchases need no handling here.
     */
    override fun onPurchaseRestored() {}

    override fun onQuerySkuFailed() {
        if (!this.destroyed) {
            val activity = this.activity
            if (activity is IVip) {
                activity.hideLoading()
            }
        }
    }

    override fun onPurchaseCanceled() {
        val activity = this.activity
        if (activity is IVip) {
            activity.hideLoading()
        }
    }

    /**
     * Needs skuIds and skuItems already filled by onQuerySkuDetails, because matching is done by
     * looking up the first SKU id of each purchase. With a null or empty list, nothing is marked
     * and the adapter is refreshed so the freshly built items still appear.
     */
    override fun onQueryPurchasesSuccess(purchaseList: List<Purchase>?) {
        if (!this.destroyed) {
            if (purchaseList == null || purchaseList.isEmpty()) {
                val activity = this.activity
                if (activity is IVip) {
                    activity.hideLoading()
                }
                this.skuAdapter?.notifyDataSetChanged()
                return
            }
            Observable.create(object : ObservableOnSubscribe<Any> {
                override fun subscribe(emmiter: ObservableEmitter<Any>) {
                    // Cleared first so only this query's unacknowledged purchases are sent for
                    // acknowledgement.
                    this@VipComboFragment.purchases.clear()
                    for (purchase in purchaseList) {
                        try {
                            // A purchase whose first id is not in skuIds gets index -1. The list
                            // access then throws, and the catch only logs it, so that purchase is
                            // skipped and left out of the acknowledge list. An empty getSkus() list is
                            // skipped the same way.
                            val index: Int = this@VipComboFragment.skuIds.indexOf(purchase.getSkus()[0])
                            this@VipComboFragment.skuItems[index].purchased=true
                            // Only purchases where isAcknowledged() is false are collected for syncPurchases.
                            // Items are marked as purchased either way.
                            if (!purchase.isAcknowledged()) {
                                this@VipComboFragment.purchases.add(purchase)
                            }
                        } catch (e: Exception) {
                            timber.log.Timber.e(e)
                        }
                    }
                    // Acknowledgement is requested from inside the Observable body, before
                    // onComplete refreshes the list, and is skipped once the fragment is
                    // destroyed.
                    this@VipComboFragment.syncPurchases()
                    emmiter.onNext(1)
                    emmiter.onComplete()
                }
            }).compose(RxUtils.singleComputeToMain()).subscribe(object : Observer<Any> {
                override fun onComplete() {
                    val activity = this@VipComboFragment.activity
                    if (activity is IVip) {
                        activity.hideLoading()
                    }
                    // Redraws the rows so items marked purchased above show their new state.
                    this@VipComboFragment.skuAdapter?.notifyDataSetChanged()
                }

                // On failure the loading indicator is still hidden, but the list is not refreshed.
                override fun onError(e: Throwable) {
                    timber.log.Timber.e(e)
                    val activity = this@VipComboFragment.activity
                    if (activity is IVip) {
                        activity.hideLoading()
                    }
                }

                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: Any) {}
            })
            return
        }
    }

    /**
     * Undoes the three add calls made in setupUi so the dispatcher stops calling this fragment.
     */
    override fun releaseResources() {
        BillingListenerDispatcher.removePurchaseListener(this)
        BillingListenerDispatcher.removeQuerySkuListener(this)
        BillingListenerDispatcher.removeQueryPurchaseListener(this)
    }

    /**
     * Shows loading, then requests SKU details; the answer comes back through onQuerySkuDetails or
     * onQuerySkuFailed on this registered listener.
     */
    fun startBillingQuery() {
        val activity = this.activity
        if (activity is IVip) {
            activity.showLoading()
        }
        BillingManager.getInstance().querySkuDetails(true)
    }

    /**
     * Called only from onComplete of the SKU processing, so skuIds is filled before purchases are
     * matched against it.
     */
    private fun queryProducts() {
        if (!this.destroyed) {
            BillingManager.getInstance().queryPurchases(true, false)
        }
    }

    private fun syncPurchases() {
        if (!destroyed) {
            BillingManager.getInstance().acknowledgePurchases(purchases, true)
        }
    }

    /**
     * Returns early with no view, leaving every view field null; later code uses safe calls on
     * them.
     */
    private fun bindViews() {
        if (view == null) {
            return
        }
        backButton = view?.findViewById(R.id.back_button)
        skuRecyclerView = view?.findViewById(R.id.sku_recycler)
        titleText = view?.findViewById(R.id.activity_title)
    }

    private fun setupUi() {
        nativeView?.setCloseVisible(false)
        StatusBarUtil.applyStatusBarPadding(requireActivity(), 0, backButton)
        titleText?.text = HtmlCompat.fromHtml(getString(R.string.vip_title_html), 63)
        backButton?.setOnClickListener { handleBackPressed() }
        BillingListenerDispatcher.addPurchaseListener(this)
        BillingListenerDispatcher.addQuerySkuListener(this)
        BillingListenerDispatcher.addQueryPurchaseListener(this)
        // The adapter is built on skuItems itself, not a copy.
        skuAdapter = SkuAdapter(requireContext(), skuItems)
        UiUtils.setupRecyclerView(skuRecyclerView, LinearLayoutManager(requireActivity()))
        if (skuRecyclerView != null) {
            skuRecyclerView!!.addItemDecoration(
                HorizontalDividerDecoration(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.separator
                    ), 10f
                )
            );
        }

        skuRecyclerView?.adapter = skuAdapter
        // A tap on a purchased item only shows a toast. Otherwise loading is shown until
        // onPurchaseFinished, onPurchaseCanceled or a billing error callback hides it, and the
        // flow is launched with that item's SKU id.
        skuAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                if (skuItems[position].purchased) {
                    ToastUtils.postShortResource(R.string.vip_tip_exist_vip_alerted)
                    return
                }
                val activity = this@VipComboFragment.activity
                if (activity is IVip) {
                    activity.showLoading()
                }
                BillingManager.getInstance()
                        .launchPurchaseFlow(requireActivity(), skuItems[position].skuDetail.getSku())
                AnalyticsLogger.getInstance().logSimpleEvent("vip_click_item")
            }
        })
    }

    /**
     * Takes effect at the next back press or billing failure, since the field is read only then.
     */
    fun setFromPurchase(fromPurchase: Boolean) {
        this.fromPurchase = fromPurchase
    }

    override fun onPurchaseFinished() {
        val activity = this.activity
        if (activity is IVip) {
            activity.hideLoading()
        }
    }

    /**
     * Acknowledges every updated purchase without filtering by isAcknowledged(), then posts
     * UpPurchasesEvent so other EventBus subscribers can refresh.
     */
    override fun onPurchasesUpdated(purchases: List<Purchase>) {
        if (!this.destroyed) {
            BillingManager.getInstance().acknowledgePurchases(purchases, true)
            org.greenrobot.eventbus.EventBus.getDefault().post(UpPurchasesEvent())
        }
    }

    /**
     * Hides loading so the list stays usable without purchase marks.
     */
    override fun onQueryPurchasesFailed() {
        if (!this.destroyed) {
            val activity = this.activity
            if (activity is IVip) {
                activity.hideLoading()
            }
        }
    }

    /**
     * Rebuilds both lists from scratch on each call. An SKU whose processing throws is logged and
     * left out of both lists, and the rest are still shown.
     */
    override fun onQuerySkuDetails(skuDetails: List<com.android.billingclient.api.SkuDetails>?) {
        if (!this.destroyed) {
            if (skuDetails == null || skuDetails.isEmpty()) {
                val activity = this.activity
                if (activity is IVip) {
                    activity.hideLoading()
                }
                return
            }
            Observable.create(object : ObservableOnSubscribe<Any> {
                override fun subscribe(emmiter: ObservableEmitter<Any>) {
                    this@VipComboFragment.skuIds.clear()
                    this@VipComboFragment.skuItems.clear()
                    for (skuDetail in skuDetails) {
                        try {
                            // getSubscriptionPeriod() returns an ISO 8601 duration string, for
                            // example "P3M" for three months.
                            val period = skuDetail.getSubscriptionPeriod()
                            var title: String
                            // "P3M" and "P1Y" get their own title, label and text. Any other getSubscriptionPeriod()
                            // value falls back to the one-week strings and the "HOT" label.
                            when (period) {
                                "P3M" -> {
                                    title = getString(R.string.vip_title_3_month)
                                }
                                "P1Y" -> {
                                    title = getString(R.string.vip_title_1_year)
                                }
                                else -> {
                                    title = getString(R.string.vip_title_1_week)
                                }
                            }
                            var label: String
                            label = when (skuDetail.getSubscriptionPeriod()) {
                                "P3M" -> "-50%"
                                "P1Y" -> "-60%"
                                else -> "HOT"
                            }
                            var skuText: String
                            skuText = when (skuDetail.getSubscriptionPeriod()) {
                                        "P3M" -> getString(R.string.vip_desc_html_3_month, skuDetail.getPrice())
                                        "P1Y"-> getString(R.string.vip_desc_html_1_year, skuDetail.getPrice())
                                        else ->  getString(R.string.vip_desc_html_1_week, skuDetail.getPrice())
                                    }

                            // label always comes from the when above, so it is one of "-50%",
                            // "-60%" or "HOT", giving a rate of 0.5, 0.4 or 0.6; the else branch
                            // keeps the variable assigned.
                            var discountRate: Double = 1.0
                            when (label) {
                                "-50%" -> {
                                    discountRate = 0.5
                                }
                                "-60%" -> {
                                    discountRate = 0.4
                                }
                                "HOT" -> {
                                    discountRate = 0.6
                                }
                                else -> {
                                    discountRate = 1.0
                                }
                            }
                            // Price before the discount, in micros; falls back to the real price when it rounds to zero
                            var price = (skuDetail.getPriceAmountMicros() / discountRate).roundToLong()
                            // For example, with 4,990,000 micros and label "-50%", the price is
                            // 4,990,000 / 0.5 = 9,980,000. With label "HOT" and 1,990,000 micros,
                            // 1,990,000 / 0.6 rounds to 3,316,667.
                            if (price == 0L) {
                                price = skuDetail.getPriceAmountMicros()
                            }

                            // Turns micros into an amount rounded to two decimals before
                            // formatting, for example 4,990,000 * 100 / 1,000,000 = 499, and 499 /
                            // 100.0 = 4.99.
                            val regularPriceStr = BatteryStateUtil.groupedFormat.format(
                                    (skuDetail.getPriceAmountMicros() * 100 /1000000.0).roundToLong() / 100.0
                            )
                            // Same rounding on the inflated price. 3,316,667 * 100 / 1,000,000 =
                            // 331.6667, which rounds to 332, so the amount is 3.32.
                            val discountedPriceStr = BatteryStateUtil.groupedFormat.format(
                                    (price * 100 / 1000000.0).roundToInt() / 100.0)
                            // When getPrice() contains the formatted regular amount, only that amount is
                            // swapped, and the surrounding text of getPrice() is kept. Otherwise the text
                            // is built as getPriceCurrencyCode() followed by the discounted amount.
                            val priceDisplay = if (skuDetail.getPrice().contains(regularPriceStr)) {
                                skuDetail.getPrice().replace(regularPriceStr, discountedPriceStr)
                            } else {
                                "${skuDetail.getPriceCurrencyCode()}${discountedPriceStr}"
                            }
                            // Drops ".00" only when the text does not end with the discounted
                            // amount; replace removes every ".00" in the string, not just the last
                            // one.
                            val formatPriceDisplay = if (!priceDisplay.endsWith(discountedPriceStr) && priceDisplay.endsWith(".00")) {
                                priceDisplay.replace(".00", "")
                            } else {
                                priceDisplay
                            }
                            // Each item starts as not purchased; onQueryPurchasesSuccess sets the
                            // flag later.
                            val skuItem = SkuItemEntity(
                                skuDetail,
                                title!!,
                                label,
                                skuDetail.getPrice(),
                                skuDetail.getPriceAmountMicros(),
                                formatPriceDisplay,
                                price,
                                skuText!!,
                                false
                            )
                            // Both lists are appended only after the item is fully built, so a
                            // failure earlier in this block skips both and keeps them aligned.
                            this@VipComboFragment.skuIds.add(skuDetail.getSku())
                            this@VipComboFragment.skuItems.add(skuItem)
                        } catch (e: Exception) {
                            timber.log.Timber.e(e)
                        }
                    }
                    emmiter.onNext(1)
                    emmiter.onComplete()
                }
            }).compose(RxUtils.singleComputeToMain()).subscribe(object : Observer<Any> {
                override fun onComplete() {
                    // Starting the purchase query here keeps it after the SKU lists are ready. The
                    // list is refreshed only after that query answers.
                    this@VipComboFragment.queryProducts()
                }

                override fun onError(e: Throwable) {
                    timber.log.Timber.e(e)
                    val activity = this@VipComboFragment.activity
                    if (activity is IVip) {
                        activity.hideLoading()
                    }
                }

                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    disposables.add(d)
                }

                override fun onNext(t: Any) {}
            })
        }
    }
}
