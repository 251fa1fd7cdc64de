/*
 * Bridges Custom Tabs service callbacks to a CustomTabsController held only through a weak
 * reference, so the connection does not keep the controller alive. Connect and disconnect events
 * are forwarded while the controller exists and are dropped once it has been collected.
 */
package app.ads.protocol;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

public final class CustomTabsConnection extends CustomTabsServiceConnection {

  public final WeakReference<CustomTabsController> holder;

  public CustomTabsConnection(CustomTabsController controller,
      byte[] extra) {
    this.holder = new WeakReference<>(controller);
  }

  @Override
  public final void onCustomTabsServiceConnected(ComponentName componentName,
      CustomTabsClient client) {
    CustomTabsController controller = holder.get();
    if (controller != null) {
      controller.onClientConnected(client);
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName componentName) {
    CustomTabsController controller = holder.get();
    if (controller != null) {
      controller.onClientDisconnected();
    }
  }
}
