/*
 * Acts as the single fan-out point for billing callbacks. It implements all three listener
 * interfaces itself, so billing code can report to this one object, and it relays each callback,
 * in registration order, to every listener added for that interface. Each of the three lists stays
 * null until its first add, so a callback with no registrations does nothing. The add and remove
 * methods return the object so calls can be chained.
 */
package app.billing.listeners

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

/**
 * Forwards every billing callback to all registered listeners.
 */
object BillingListenerDispatcher : PurchaseListener, QueryPurchaseListener, QuerySkuListener {

    /**
     * Stays null until the first addQueryPurchaseListener call; a listener added twice is stored
     * twice and gets each callback twice.
     */
    private var queryPurchaseListeners: ArrayList<QueryPurchaseListener>? = null
    private var purchaseListeners: ArrayList<PurchaseListener>? = null
    private var querySkuListeners: ArrayList<QuerySkuListener>? = null


    /**
     * Creates the list on first use and then appends, so the order of adds is the order of
     * delivery.
     */
    fun addPurchaseListener(puachaseLinsetner: PurchaseListener): BillingListenerDispatcher {
        if (purchaseListeners == null) {
            purchaseListeners = ArrayList<PurchaseListener>()
        }
        purchaseListeners?.add(puachaseLinsetner)
        return this
    }

    fun addQueryPurchaseListener(queryPuachaseLinsetner: QueryPurchaseListener): BillingListenerDispatcher {
        if (queryPurchaseListeners == null) {
            queryPurchaseListeners = ArrayList<QueryPurchaseListener>()
        }
        queryPurchaseListeners?.add(queryPuachaseLinsetner)
        return this
    }

    fun addQuerySkuListener(querySkuLinstener: QuerySkuListener): BillingListenerDispatcher {
        if (querySkuListeners == null) {
            querySkuListeners = ArrayList<QuerySkuListener>()
        }
        querySkuListeners?.add(querySkuLinstener)
        return this
    }

    /**
     * Removes only the first equal entry; before any add the list is null and the call does
     * nothing.
     */
    fun removePurchaseListener(puachaseLinsetner: PurchaseListener): BillingListenerDispatcher {
        purchaseListeners?.remove(puachaseLinsetner)
        return this
    }

    fun removeQueryPurchaseListener(queryPuachaseLinsetner: QueryPurchaseListener): BillingListenerDispatcher {
        queryPurchaseListeners?.remove(queryPuachaseLinsetner)
        return this
    }

    fun removeQuerySkuListener(querySkuLinstener: QuerySkuListener): BillingListenerDispatcher {
        querySkuListeners?.remove(querySkuLinstener)
        return this
    }

    /**
     * The list is passed on as received, so a null skuDetails reaches every listener unchanged.
     */
    override fun onQuerySkuDetails(skuDetails: List<SkuDetails>?) {
        querySkuListeners?.forEach { it.onQuerySkuDetails(skuDetails) }
    }

    override fun onQuerySkuFailed() {
        querySkuListeners?.forEach { it.onQuerySkuFailed() }
    }

    override fun onQueryPurchasesSuccess(purchases: List<Purchase>?) {
        queryPurchaseListeners?.forEach { it.onQueryPurchasesSuccess(purchases) }
    }

    override fun onQueryPurchasesFailed() {
        queryPurchaseListeners?.forEach { it.onQueryPurchasesFailed() }
    }

    override fun onPurchaseRestored() {
        purchaseListeners?.forEach { it.onPurchaseRestored() }
    }

    override fun onBillingUnavailable() {
        purchaseListeners?.forEach { it.onBillingUnavailable() }
    }

    override fun onBillingConnected() {
        purchaseListeners?.forEach { it.onBillingConnected() }
    }

    override fun onBillingDisconnected() {
        purchaseListeners?.forEach { it.onBillingDisconnected() }
    }

    /**
     * Listeners should not add or remove listeners inside a callback, since that changes the list
     * while forEach iterates it.
     */
    override fun onPurchasesUpdated(purchases: List<Purchase>) {
        purchaseListeners?.forEach { it.onPurchasesUpdated(purchases) }
    }

    override fun onPurchaseCanceled() {
        purchaseListeners?.forEach { it.onPurchaseCanceled() }
    }

    override fun onPurchaseFinished() {
        purchaseListeners?.forEach{it.onPurchaseFinished()}
    }

    override fun onBillingError() {
        purchaseListeners?.forEach {it.onBillingError()}
    }
}
