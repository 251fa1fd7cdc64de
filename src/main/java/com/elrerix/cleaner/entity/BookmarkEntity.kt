/*
 * Holds one bookmark's address, names, icon as a drawable resource or icon URL, and its checked
 * state.
 */
package com.elrerix.cleaner.entity

import androidx.annotation.DrawableRes

data class BookmarkEntity(
    var url: String = "",
    @DrawableRes var drawableId: Int? = null,
    var urlIcon: String? = "",
    var title: String? = "",
    var name: String? = "",
    var checked: Boolean = false,
)
