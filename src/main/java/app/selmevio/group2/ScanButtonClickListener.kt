package app.selmevio.group2

import android.view.View
import app.telvilix.SelmeVioHost
import com.elrerix.cleaner.mvp.more.app.scaned.AppScanResultFragment
import com.elrerix.cleaner.mvp.more.app.scaned.AppScanResultFragment.ScanOwner

internal class ScanButtonClickListener(private val owner: ScanOwner) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Skips the click after the fragment is destroyed, since requireActivity would throw; the
        // host activity must implement SelmeVioHost.
        if (!AppScanResultFragment.isDestroyed(owner.fragment)) {
            (owner.fragment.requireActivity() as SelmeVioHost).onCleanSelected(
                AppScanResultFragment.getSelectedSize(owner.fragment), false, null
            )
        }
    }
}
