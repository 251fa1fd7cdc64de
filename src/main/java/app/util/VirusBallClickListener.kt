package app.util

import android.content.Intent
import android.view.View

import com.elrerix.cleaner.mvp.virus.VirusScanActivity

/**
 * Click on the virus ball of the floating panel (bound in BallViewBinder): opens VirusScanActivity. The
 * panel's context may be the application, so the activity starts in a new task.
 */
class VirusBallClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(v.context, VirusScanActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        v.context.startActivity(intent)
    }

    companion object {
        @JvmField
        val instance = VirusBallClickListener()
    }
}
