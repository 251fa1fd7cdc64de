package app.billing.listeners;

import java.util.List;

import app.database.DatabaseHolder;
import com.elrerix.cleaner.MyApplication;
import n1.b.a.a.n;

public class VipUpdateTask implements Runnable {

  public final PurchasesListener listener;
  public final List purchases;

  public VipUpdateTask(PurchasesListener listener, List purchases) {
    this.listener = listener;
    this.purchases = purchases;
  }

  @Override
  public void run() {
    n purchased = findPurchased(purchases);
    if (purchased != null) {
      try {
        String type = listener.manager
            .getSkuDetailsMap()
            .get(purchased.g().get(0)).e();
        if ("P3M".equals(type)) {
          MyApplication.getUserEntity().setVipMonth(3);
        } else if ("P1Y".equals(type)) {
          MyApplication.getUserEntity().setVipMonth(12);
        } else if ("P1M".equals(type)) {
          MyApplication.getUserEntity().setVipMonth(1);
        }
      } catch (Exception e) {
        u1.a.b.d(e);
      }
      MyApplication.getUserEntity().setVip(true);
    } else {
      MyApplication.getUserEntity().setVip(false);
    }

    try {
      t1.a.b.a mDao = DatabaseHolder.getDaoSession().getUserDao();
      if (MyApplication.getUserEntity().getTableId() == 0) {
        mDao.u(MyApplication.getUserEntity());
      } else {
        mDao.F(MyApplication.getUserEntity());
      }
    } catch (Exception e) {
      u1.a.b.d(e);
    }
    if (PurchasesListener.isRefreshEnabled(listener)) {
      listener.manager.acknowledgePurchases(purchases, false);
    }
  }

  private static n findPurchased(List purchases) {
    for (Object item : purchases) {
      if (item instanceof n && ((n) item).d() == 1) {
        return (n) item;
      }
    }
    return null;
  }
}
