package floatwindow

/**
 * 提供调用悬浮窗的入口
 */
abstract class FloatWindowHost {
    companion object {
        @JvmField
        val facade = FloatWindowFacade()
    }
}
