/*
 * Does the same reset as ResetStateClearDelayedRunnable: status 0, then the pattern is cleared.
 */
package unlock.gesture

class ResetStateClearRunnable(val holder: EditPatternCompleteConsumer) : Runnable {

    override fun run() {
        holder.fragment.updateStatusOf(0)
        holder.patternView.clearPattern()
    }
}
