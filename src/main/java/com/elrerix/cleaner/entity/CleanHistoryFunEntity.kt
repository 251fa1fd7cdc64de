/*
 * Pairs a cleaning function's image resource and name with a count.
 */
package com.elrerix.cleaner.entity

data class CleanHistoryFunEntity(
    val resImgId: Int,
    val funName: String,
    val count: Int
)
