/*
 * Result of a SKU details query; the list may be null.
 */
package app.billing.listeners

import com.android.billingclient.api.SkuDetails

interface QuerySkuListener {
    fun onQuerySkuDetails(skuDetails: List<SkuDetails>?)

    fun onQuerySkuFailed()
}
