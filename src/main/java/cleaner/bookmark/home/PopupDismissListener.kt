/*
 * Sets the owner fragment's window alpha back to 1f when the popup window is dismissed.
 */
package cleaner.bookmark.home

import android.widget.PopupWindow
import com.elrerix.cleaner.mvp.browser.home.TracelessBrowserHomeFragment

class PopupDismissListener(private val owner: TracelessBrowserHomeFragment.PopupHandler) : PopupWindow.OnDismissListener{
    override fun onDismiss() {
        owner.fragment.setWindowAlphaOf(1f)
    }
}
