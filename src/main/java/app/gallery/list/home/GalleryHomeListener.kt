/*
 * Receives rename and delete taps on album rows, identified by adapter position.
 */
package app.gallery.list.home

interface GalleryHomeListener {
    fun onRenameClick(position: Int)
    fun onDeleteClick(position: Int)
}
