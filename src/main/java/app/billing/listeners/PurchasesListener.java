/*
 * Handles the result of a subscription purchase query. On code 0 it stores the list on the
 * manager, optionally reports success, and hands the list to a VipUpdateTask run through
 * ThreadUtils. Any other code is logged and optionally reported as a failure. Both flags are fixed
 * at construction.
 */
package app.billing.listeners;

import androidx.annotation.NonNull;

import java.util.List;

import app.util.ThreadUtils;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

public class PurchasesListener implements PurchasesResponseListener {

  public final BillingManager manager;
  public final boolean reportEnabled;
  public final boolean refreshEnabled;

  public final boolean reportEnabledCopy;

  public final boolean refreshEnabledCopy;

  public PurchasesListener(BillingManager manager, boolean reportEnabled, boolean refreshEnabled) {
    this.manager = manager;
    this.reportEnabled = reportEnabled;
    this.refreshEnabled = refreshEnabled;
    this.reportEnabledCopy = this.reportEnabled;
    this.refreshEnabledCopy = this.refreshEnabled;
  }

  /**
   * Static accessor that VipUpdateTask uses to decide whether to acknowledge purchases after
   * updating the user.
   */
  public static boolean isRefreshEnabled(PurchasesListener mine) {
    return mine.refreshEnabledCopy;
  }

  @Override
  public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> purchases) {
    if (result.getResponseCode() == 0) {
      // The list is stored before the background task starts, so getPurchases already reflects
      // this result while the task runs.
      manager.setPurchases(purchases);
      if (reportEnabledCopy) {
        BillingListenerDispatcher.INSTANCE.onQueryPurchasesSuccess(purchases);
      }
      ThreadUtils.execute(new VipUpdateTask(this, purchases));
    } else {
      timber.log.Timber.e("查询购买订单Problem getting purchases: " + result.getDebugMessage());
      if (reportEnabledCopy) {
        BillingListenerDispatcher.INSTANCE.onQueryPurchasesFailed();
      }
    }
  }

}
