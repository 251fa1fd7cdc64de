/*
 * Reacts to network callbacks by posting a short toast: one string resource when a network becomes
 * available, another when onUnavailable reports that no matching network was found.
 */
package app.util;

import android.net.ConnectivityManager;
import android.net.Network;

import androidx.annotation.NonNull;

import com.elrerix.cleaner.R;

public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    @Override
    public void onAvailable(@NonNull Network network) {
        ToastUtils.postShortResource(R.string.network_changed_to_unlocked);
    }

    @Override
    public void onUnavailable() {
        ToastUtils.postShortResource(R.string.network_changed_to_unavailable);
    }
}
