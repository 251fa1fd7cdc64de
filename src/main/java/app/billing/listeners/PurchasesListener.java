package app.billing.listeners;

import androidx.annotation.NonNull;

import java.util.List;

import app.cleaner.listener.util.TaskExecutor;
import n1.b.a.a.l;
import n1.b.a.a.n;
import n1.b.a.a.p;

public class PurchasesListener implements p {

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

  public static boolean isRefreshEnabled(PurchasesListener mine) {
    return mine.refreshEnabledCopy;
  }

  @Override
  public void a(@NonNull l result, @NonNull List<n> purchases) {
    if (result.b() == 0) {
      manager.setPurchases(purchases);
      if (reportEnabledCopy) {
        BillingListenerDispatcher.INSTANCE.onQueryPurchasesSuccess(purchases);
      }
      TaskExecutor.execute(new VipUpdateTask(this, purchases));
    } else {
      u1.a.b.c("查询购买订单Problem getting purchases: " + result.a());
      if (reportEnabledCopy) {
        BillingListenerDispatcher.INSTANCE.onQueryPurchasesFailed();
      }
    }
  }

}
