package app.browser.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.elrerix.cleaner.R

class PopupMenuFactory {

    /**
     * Reuses the shared popup while it was inflated from this same context, and makes a new one
     * for another context.
     */
    fun obtain(context: Context): BookmarkPopupMenu {
        var instance: BookmarkPopupMenu? = BookmarkPopupMenu.getInstance()
        if (instance == null || instance.contentView?.context !== context) {
            instance = BookmarkPopupMenu(
                LayoutInflater.from(context).inflate(R.layout.item_bookmark_float_menu_liner, null, false),
                WRAP_CONTENT,
                WRAP_CONTENT,
                true)
            BookmarkPopupMenu.setInstance(instance)
        }
        // Cannot be null here: it was either already set or just created.
        return instance!!
    }
}
