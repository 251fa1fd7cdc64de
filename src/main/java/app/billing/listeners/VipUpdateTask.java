/*
 * Updates the app's user entity from a purchase list, off the calling thread. It takes the first
 * purchase in state 1, maps the subscription period of that purchase's first SKU to a month count,
 * and marks the user as VIP. If no purchase is in state 1, it clears VIP. It then saves the user
 * and, when the listener's refresh flag is set, acknowledges the purchases.
 */
package app.billing.listeners;

import java.util.List;

import app.database.DatabaseHolder;
import com.elrerix.cleaner.MyApplication;
import com.android.billingclient.api.Purchase;

public class VipUpdateTask implements Runnable {

  public final PurchasesListener listener;
  public final List purchases;

  public VipUpdateTask(PurchasesListener listener, List purchases) {
    this.listener = listener;
    this.purchases = purchases;
  }

  @Override
  public void run() {
    Purchase purchased = findPurchased(purchases);
    if (purchased != null) {
      try {
        // Throws if the details map is still null or lacks this SKU. The catch then leaves the
        // month count unchanged, while VIP is still set to true.
        String type = listener.manager
            .getSkuDetailsMap()
            .get(purchased.getSkus().get(0)).getSubscriptionPeriod();
        // P3M gives 3 months, P1Y gives 12 and P1M gives 1. Any other period leaves the stored
        // count as it was.
        if ("P3M".equals(type)) {
          MyApplication.getUserEntity().setVipMonth(3);
        } else if ("P1Y".equals(type)) {
          MyApplication.getUserEntity().setVipMonth(12);
        } else if ("P1M".equals(type)) {
          MyApplication.getUserEntity().setVipMonth(1);
        }
      } catch (Exception e) {
        timber.log.Timber.e(e);
      }
      MyApplication.getUserEntity().setVip(true);
    } else {
      MyApplication.getUserEntity().setVip(false);
    }

    try {
      org.greenrobot.greendao.AbstractDao mDao = DatabaseHolder.getDaoSession().getUserDao();
      // A table id of 0 means the entity has no row yet, so it is inserted; otherwise the existing
      // row is updated.
      if (MyApplication.getUserEntity().getTableId() == 0) {
        mDao.insert(MyApplication.getUserEntity());
      } else {
        mDao.update(MyApplication.getUserEntity());
      }
    } catch (Exception e) {
      timber.log.Timber.e(e);
    }
    if (PurchasesListener.isRefreshEnabled(listener)) {
      listener.manager.acknowledgePurchases(purchases, false);
    }
  }

  /**
   * Skips items that are not Purchase instances. Returns null for an empty list or one with no
   * purchase in state 1.
   */
  private static Purchase findPurchased(List purchases) {
    for (Object item : purchases) {
      if (item instanceof Purchase && ((Purchase) item).getPurchaseState() == 1) {
        return (Purchase) item;
      }
    }
    return null;
  }
}
