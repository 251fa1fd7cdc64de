/*
 * Works like EditDisposableAdder: each Disposable passed in is added to the edit fragment's
 * observers, and a null one throws.
 */
package unlock.gesture

import com.elrerix.cleaner.mvp.prcyspace.unlock.gesture.GestureEditFragment
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class EditDisposableCollector(val fragment: GestureEditFragment) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        fragment.observers.add(t!!)
    }
}
