/*
 * Adds each Disposable it receives to the edit fragment's observers list; a null Disposable throws
 * at the !! check.
 */
package unlock.gesture

import com.elrerix.cleaner.mvp.prcyspace.unlock.gesture.GestureEditFragment
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class EditDisposableAdder(val fragment: GestureEditFragment) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        fragment.observers.add(t!!)
    }
}
