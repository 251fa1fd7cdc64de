/*
 * Plain event that carries an app's name and a size value.
 */
package com.elrerix.cleaner.entity.eventbus

data class UpdateAppSizeEvent(val appName: String, val size: Long)
