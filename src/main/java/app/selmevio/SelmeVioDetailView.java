/*
 * Contract for the detail screen: it shows found, selected and total sizes, loading, empty and
 * countdown states, and hands out its groups. DetailCallback casts the hosting activity to this
 * type.
 */
package app.selmevio;

import android.view.View;

import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.entity.SelmeVioEntityGroup;

import java.util.List;

public interface SelmeVioDetailView {

    void removeItem(int index);

    void updateFoundSize(long size);

    void updateSelectedSize(long size);

    void setDeleteClickListener(View.OnClickListener listener);

    void showLoading();

    void hideLoading();

    void showEmpty();

    void updateTotalSize(long size);

    void notifyAdReady();

    void dismissProgressDialog();

    List<SelmeVioEntityGroup> getGroups();

    void showCountdown(int seconds, Callback2 callback);

    void showFragment(BaseFragment fragment);

    /**
     * Implemented by DetailCallback, whose onCountdownFinished may then call notifyAdReady on the
     * activity.
     */
    interface Callback2 {
        void onCountdownFinished();
    }
}
