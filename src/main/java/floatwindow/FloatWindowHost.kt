package floatwindow

import android.content.Context

/**
 * 提供调用悬浮窗的入口
 */
abstract class FloatWindowHost {
    companion object {
        @JvmField
        val facade = FloatWindowFacade()

        fun showWindow(tag: String?, show: Boolean) = facade.showWindow(tag, show)

        fun isShowing(tag: String?): Boolean = facade.isShowing(tag)

        fun isShown(tag: String?): Boolean = facade.isShowing(tag)

        fun wrapContext(activity: Context) = facade.wrapContext(activity)

        /**
         * Lays the window of the tag out again, e.g. after its content changed size.
         */
        fun refreshWindow(tag: String?) {
            facade.setLayout(tag)
        }
    }
}
