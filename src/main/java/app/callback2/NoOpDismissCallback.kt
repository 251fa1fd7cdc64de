/*
 * An ActionCallback whose execute does nothing when invoked.
 */
package app.callback2

import app.util.ActionCallback

object NoOpDismissCallback : ActionCallback {
    override fun execute() {
    }
}
