/*
 * Works like VerifyDisposableAdder: each Disposable passed in is added to the verify fragment's
 * observers, and a null one throws.
 */
package unlock.gesture

import com.elrerix.cleaner.mvp.prcyspace.unlock.gesture.GestureVerifyFragment
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class VerifyDisposableCollector(val fragment: GestureVerifyFragment) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        fragment.observers.add(t!!)
    }
}
