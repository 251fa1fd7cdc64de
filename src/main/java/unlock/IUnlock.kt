/*
 * Defines what a host activity must provide for the gesture screens; EditResultObserver casts the
 * fragment's activity to this type to drive loading, results and prompts.
 */
package unlock

import android.view.View
import com.elrerix.cleaner.base.BaseFragment

interface IUnlock {
    fun setCheckable(checkable: Boolean)
    fun setActionListener(listener: View.OnClickListener?)
    fun showLoading()
    fun hideLoading()
    fun setActionsEnabled(readEnabled: Boolean, writeEnabled: Boolean)
    fun showResultMessage(message: String)
    fun showRedrawPrompt()
    fun showFragment(fragment: BaseFragment)
    fun setToolbarState(visible: Boolean = false, enabled: Boolean = false)
    fun showErrorMessage(message: String?)
    fun clearErrorState()
}
