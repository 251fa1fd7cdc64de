/*
 * Receiver that sets the torch to the opposite of the last recorded state, and only on Lollipop or
 * later, the level setTorch requires.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class FlashToggleReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FlashLightHelper.setTorch(context, !FlashLightHelper.torchOn);
        }
    }
}
