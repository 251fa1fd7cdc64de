package app.billing.listeners

import n1.b.a.a.r

interface QuerySkuListener {
    /**
     * skuDetails may be null, so implementations must check before use.
     */
    fun onQuerySkuDetails(skuDetails: List<r>?)

    fun onQuerySkuFailed()
}
