package app.selmevio.detail

import android.view.View
import app.telvilix.SelmeVioHost
import com.elrerix.cleaner.mvp.more.app.detail.AppCleanDetailFragment

class AppCleanClickListener(private val owner: AppCleanDetailFragment.CleanButtonBinder) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Ignored after release. The hosting activity must implement SelmeVioHost or the cast
        // throws.
        if (AppCleanDetailFragment.isReleased(owner.fragment)) return
        ((owner.fragment.requireActivity()) as SelmeVioHost).onCleanSelected(AppCleanDetailFragment.getSelectedSize(owner.fragment), true, AppCleanDetailFragment.getGroup(owner.fragment))
    }

}
