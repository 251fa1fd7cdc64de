/*
 * Holds one purchasable item: its billing details, display strings, prices in micros, and whether
 * it is purchased.
 */
package com.elrerix.cleaner.entity

import com.android.billingclient.api.SkuDetails

data class SkuItemEntity(var skuDetail: SkuDetails, var name: String, var tag: String,
                         var price: String, var priceMicros: Long,
                         var originPrice: String, var originPriceMicros: Long, var desc: String, var purchased: Boolean = false)
