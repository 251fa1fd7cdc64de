/*
 * A tap on popup_layout stores charge_lock_open as false, clears the activity's skipPause flag,
 * then closes the charge lock screen. Clicks on any other view id are ignored.
 */
package cleaner.chargelock

import android.view.View
import app.util.PrefsHelper
import com.elrerix.cleaner.R
import com.elrerix.cleaner.mvp.lock.ChargeLockActivity

class PopupClickListener(private val activity: ChargeLockActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (v.id == R.id.popup_layout){
            PrefsHelper.putBooleanSync("charge_lock_open", false)
            activity.skipPause = false
            activity.finish()
        }
    }
}
