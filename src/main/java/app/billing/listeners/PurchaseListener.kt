/*
 * Callbacks for purchase outcomes and billing connection state, which BillingListenerDispatcher
 * relays to every registered implementation.
 */
package app.billing.listeners

import com.android.billingclient.api.Purchase

interface PurchaseListener {
    /**
     * 商品已成功購買
     */
    fun onPurchaseFinished()
    /**
     * 已取消購買
     */
    fun onPurchaseCanceled()

    fun onPurchasesUpdated(purchases: List<Purchase>)

    fun onPurchaseRestored()

    fun onBillingUnavailable()
    /**
     * 連接成功
     */
    fun onBillingConnected()
    /**
     * 連接已斷開
     */
    fun onBillingDisconnected()

    fun onBillingError()
}
