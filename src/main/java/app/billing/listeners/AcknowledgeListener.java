package app.billing.listeners;

import androidx.annotation.NonNull;

import n1.b.a.a.c;
import n1.b.a.a.l;

public class AcknowledgeListener implements c {

  public final boolean reportEnabled;
  public final boolean reportEnabledCopy;

  public AcknowledgeListener(BillingManager manager, boolean reportEnabled) {
    this.reportEnabled = reportEnabled;
    this.reportEnabledCopy = this.reportEnabled;
  }

  @Override
  public void a(@NonNull l billingResult) {
    u1.a.b.a("确认购买BillingResult [" + billingResult.b() + "]: " +
        billingResult.a());
    if (billingResult.b() == 0) {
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
