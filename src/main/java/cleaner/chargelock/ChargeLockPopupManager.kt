package cleaner.chargelock

import android.content.Context
import android.view.LayoutInflater
import android.view.WindowManager

class ChargeLockPopupManager{
    /**
     * Creates the popup on the first call only. Later calls return that same instance and ignore
     * their context.
     */
    fun getPopup(context: Context) : ChargeLockPopup{
        if (ChargeLockPopup.instance == null){
            ChargeLockPopup.instance = ChargeLockPopup(
                    LayoutInflater.from(context).inflate(2131558819, null, false),
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    true)
        }
        return ChargeLockPopup.instance!!
    }
}
