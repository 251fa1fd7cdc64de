/*
 * Receives purchase updates from the billing client and turns each response code into one
 * dispatcher callback. On code 0 with a list, it acknowledges the purchases with refresh off,
 * reports them, and then stores them on the manager.
 */
package app.billing.listeners;

import java.util.List;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

public class PurchaseUpdateListener implements PurchasesUpdatedListener {

  public final BillingManager manager;

  public PurchaseUpdateListener(BillingManager manager) {
    this.manager = manager;
  }

  @Override
  public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
    switch (result.getResponseCode()) {
      case 0:
        timber.log.Timber.d("购买成功");
        // A success that comes with a null list is reported as a cancellation.
        if (purchases != null) {
          manager.acknowledgePurchases(purchases, false);
          BillingListenerDispatcher.INSTANCE.onPurchasesUpdated(purchases);
          manager.setPurchases(purchases);
        } else {
          timber.log.Timber.d("purchases为null");
          BillingListenerDispatcher.INSTANCE.onPurchaseCanceled();
        }
        break;
      // Codes 1 and 7 map to onBillingUnavailable and onBillingError respectively.
      case 1:
        timber.log.Timber.i("用户取消购买");
        BillingListenerDispatcher.INSTANCE.onBillingUnavailable();
        break;
      case 7:
        timber.log.Timber.i("用户已经购买过了：The user already owns this item");
        BillingListenerDispatcher.INSTANCE.onBillingError();
        break;
      // Code 5 and every unlisted code end in onPurchaseCanceled; only the log text differs.
      case 5:
        timber.log.Timber.e("onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
        BillingListenerDispatcher.INSTANCE.onPurchaseCanceled();
        break;
      default:
        timber.log.Timber.d("BillingResult [" + result.getResponseCode() + "]: " + result.getDebugMessage());
        BillingListenerDispatcher.INSTANCE.onPurchaseCanceled();
        break;
    }
  }

}
