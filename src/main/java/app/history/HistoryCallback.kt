/*
 * Contract for binding a BaseFragment to a callback and later releasing it.
 */
package app.history

import com.elrerix.cleaner.base.BaseFragment

interface HistoryCallback {

    fun bindFragment(fragment: BaseFragment)

    fun release()
}
