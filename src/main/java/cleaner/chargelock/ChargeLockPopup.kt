/*
 * A focusable popup that closes on an outside touch. Clicks on its popup_layout are forwarded to a
 * listener supplied through setClickListener. The companion holds the shared instance that
 * ChargeLockPopupManager creates and reuses.
 */
package cleaner.chargelock

import android.graphics.Color
import android.graphics.drawable.PaintDrawable
import android.view.View
import android.widget.PopupWindow
import com.elrerix.cleaner.R
import com.elrerix.cleaner.widget.TransableLinearLayout

class ChargeLockPopup(view: View?, width: Int, height: Int, focusable: Boolean) : PopupWindow(view, width, height, focusable), View.OnClickListener{
    companion object {
        /**
         * Cached popup; ChargeLockPopupManager replaces it when called with a different context.
         */
        internal var instance : ChargeLockPopup? = null
        val manager = ChargeLockPopupManager()
    }

    /**
     * Resolved on first access, which happens in init.
     */
    val contentLayout : TransableLinearLayout by lazy{
        contentView.findViewById<TransableLinearLayout>(R.id.popup_layout)
    }

    init {
        contentLayout.setOnClickListener(this)
        isOutsideTouchable = true
        setBackgroundDrawable(PaintDrawable(Color.TRANSPARENT))
    }

    /**
     * Starts as null, so clicks do nothing until setClickListener is called.
     */
    private var clickListener: View.OnClickListener? = null

    fun setClickListener(listener: View.OnClickListener?){
        clickListener = listener
    }

    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }
}
