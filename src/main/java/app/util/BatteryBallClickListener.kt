package app.util

import android.content.Intent
import android.view.View

import com.elrerix.cleaner.SavingBatteryActivity

/**
 * Click on the battery ball of the floating panel (bound in BallViewBinder): opens SavingBatteryActivity. The
 * panel's context may be the application, so the activity starts in a new task.
 */
class BatteryBallClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(v.context, SavingBatteryActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        v.context.startActivity(intent)
    }

    companion object {
        @JvmField
        val instance = BatteryBallClickListener()
    }
}
