package app.billing.listeners

import n1.b.a.a.n

interface QueryPurchaseListener {
    /**
     * purchases may be null, so implementations must check before use.
     */
    fun onQueryPurchasesSuccess(purchases: List<n>?)

    fun onQueryPurchasesFailed()
}
