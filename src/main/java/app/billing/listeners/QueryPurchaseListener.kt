/*
 * Result of a purchase query; the success list may be null.
 */
package app.billing.listeners

import com.android.billingclient.api.Purchase

interface QueryPurchaseListener {
    fun onQueryPurchasesSuccess(purchases: List<Purchase>?)

    fun onQueryPurchasesFailed()
}
