package app.billing.listeners;

import java.util.List;

import n1.b.a.a.l;
import n1.b.a.a.n;
import n1.b.a.a.q;

public class PurchaseUpdateListener implements q {

  public final BillingManager manager;

  public PurchaseUpdateListener(BillingManager manager) {
    this.manager = manager;
  }

  @Override
  public void a(l result, List<n> purchases) {
    switch (result.b()) {
      case 0:
        u1.a.b.a("购买成功");
        if (purchases != null) {
          manager.acknowledgePurchases(purchases, false);
          BillingListenerDispatcher.INSTANCE.onPurchasesUpdated(purchases);
          manager.setPurchases(purchases);
        } else {
          u1.a.b.a("purchases为null");
          BillingListenerDispatcher.INSTANCE.onPurchaseCanceled();
        }
        break;
      case 1:
        u1.a.b.f("用户取消购买");
        BillingListenerDispatcher.INSTANCE.onBillingUnavailable();
        break;
      case 7:
        u1.a.b.f("用户已经购买过了：The user already owns this item");
        BillingListenerDispatcher.INSTANCE.onBillingError();
        break;
      case 5:
        u1.a.b.c("onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
        BillingListenerDispatcher.INSTANCE.onPurchaseCanceled();
        break;
      default:
        u1.a.b.a("BillingResult [" + result.b() + "]: " + result.a());
        BillingListenerDispatcher.INSTANCE.onPurchaseCanceled();
        break;
    }
  }

}
