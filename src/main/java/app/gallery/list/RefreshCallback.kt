/*
 * Single-method callback used to request a reload of the gallery list.
 */
package app.gallery.list

interface RefreshCallback {
    fun onRefresh()
}
