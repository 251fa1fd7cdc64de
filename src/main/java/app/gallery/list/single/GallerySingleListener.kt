/*
 * Receives file and date-group selection events; group is the date group's position and position
 * is the file's position within it.
 */
package app.gallery.list.single

interface GallerySingleListener {
    fun onItemCheckChanged(group: Int, position: Int, checked: Boolean)
    fun onDateCheckChanged(position: Int, checked: Boolean)
    fun onItemClick(group: Int, position: Int, checked: Boolean)
}
