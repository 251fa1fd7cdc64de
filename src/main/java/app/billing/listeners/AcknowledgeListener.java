/*
 * Handles the result of a purchase acknowledgement request. Response code 0 dispatches
 * onBillingDisconnected and any other code dispatches onBillingConnected, but only when the flag
 * given at construction is true. The manager argument is not stored.
 */
package app.billing.listeners;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public class AcknowledgeListener implements AcknowledgePurchaseResponseListener {

  public final boolean reportEnabled;
  /**
   * Holds the same value as reportEnabled, and it is the field the callback reads.
   */
  public final boolean reportEnabledCopy;

  public AcknowledgeListener(BillingManager manager, boolean reportEnabled) {
    this.reportEnabled = reportEnabled;
    this.reportEnabledCopy = this.reportEnabled;
  }

  @Override
  public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
    timber.log.Timber.d("确认购买BillingResult [" + billingResult.getResponseCode() + "]: " +
        billingResult.getDebugMessage());
    if (billingResult.getResponseCode() == 0) {
      if (reportEnabledCopy) {
        BillingListenerDispatcher.INSTANCE.onBillingDisconnected();
      }
    } else {
      if (reportEnabledCopy) {
        BillingListenerDispatcher.INSTANCE.onBillingConnected();
      }
    }

  }
}
