package app.util

import android.view.View

/**
 * A (View) -> Unit that leaves the view untouched, for callers that require a callback.
 */
object EmptyViewAction2 : (View) -> Unit {
    override fun invoke(view: View) {
        accept(view)
    }

    // Intentionally does nothing with the view.
    fun accept(view: View) {

    }
}
