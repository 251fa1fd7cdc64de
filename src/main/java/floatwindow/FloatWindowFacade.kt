/*
 * Wraps the EasyFloat library's FloatingWindowManager so callers can control a floating window by
 * its tag. When no window helper exists for a tag, the lookups return null and isShowing returns
 * false. wrapContext starts an EasyFloat builder, preferring an Activity context.
 */
package floatwindow

import android.app.Activity
import android.content.Context

import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.core.FloatingWindowManager
import com.lzf.easyfloat.data.FloatConfig

import app.util.ActivityResolver

/**
 * 悬浮窗操作入口，通过 FloatWindowHost.facade 获取实例
 */
class FloatWindowFacade{

    /**
     * @param tag 悬浮窗对应的tag
     */
    fun showWindow(tag: String? = null, show: Boolean = false) =
        FloatingWindowManager.visible(show, tag)


    /**
     * Returns null when no helper is registered for the tag; isShowing turns that into false.
     */
    fun getConfig(tag: String?): FloatConfig? {
        return FloatingWindowManager.getHelper(tag)?.getConfig()
    }

    /**
     * 判断悬浮窗是否显示
     * @param tag 悬浮窗对应的tag
     * @return true表示显示，false表示隐藏
     */
    fun isShowing(tag: String?): Boolean = getConfig(tag)?.isShow ?: false

    /**
     * 更新悬浮窗的布局参数
     * @param tag 悬浮窗对应的tag
     */
    fun setLayout(
        tag: String? = null,
        widthScale: Int = -1, heightScale: Int = -1, leftBorder: Int = -1, topBorder: Int = -1
    ) = FloatingWindowManager.getHelper(tag)?.updateFloat(widthScale, heightScale, leftBorder, topBorder)


    /**
     * 包装activity返回对应的FloatWindowContext，非Activity时优先使用当前的Activity
     */
    fun wrapContext(activity: Context): EasyFloat.Builder {
        return if (activity is Activity) {
            EasyFloat.with(activity)
        } else {
            // When ActivityResolver has no current Activity, the given non-Activity context is
            // passed to EasyFloat as it is.
            EasyFloat.with(ActivityResolver.getCurrentActivity() ?: activity)
        }
    }
}
