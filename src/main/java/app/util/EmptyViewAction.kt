package app.util

import android.view.View

/**
 * A shared no-op for slots that require a view callback.
 */
object EmptyViewAction : (View) -> Unit {
    override fun invoke(view: View) {
        // Do Nothing Here
    }
}
