package cleaner.chargelock

import android.content.Context
import android.view.LayoutInflater
import android.view.WindowManager
import com.elrerix.cleaner.R
import java.lang.ref.WeakReference

class ChargeLockPopupManager{
    private companion object {
        var popupContext: WeakReference<Context>? = null
    }
    /**
     * Makes a new popup when none exists or the context differs from the last call's; otherwise
     * returns that same instance.
     */
    fun getPopup(context: Context) : ChargeLockPopup{
        if (ChargeLockPopup.instance == null || popupContext?.get() !== context){
            popupContext = WeakReference(context)
            ChargeLockPopup.instance = ChargeLockPopup(
                    LayoutInflater.from(context).inflate(R.layout.popup_charge_lock_menu, null, false),
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    true)
        }
        return ChargeLockPopup.instance!!
    }
}
