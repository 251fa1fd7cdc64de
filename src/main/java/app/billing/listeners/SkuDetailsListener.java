package app.billing.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import n1.b.a.a.l;
import n1.b.a.a.r;
import n1.b.a.a.u;

public class SkuDetailsListener implements u {

  public SkuDetailsListener(BillingManager manager, boolean reportEnabled) {
    this.manager = manager;
    this.reportEnabled = reportEnabled;
    this.reportEnabledCopy = this.reportEnabled;
  }

  public final BillingManager manager;
  public final boolean reportEnabled;
  public final boolean reportEnabledCopy;

  @Override
  public void a(@NonNull l result, @Nullable List<r> skuDetailsList) {
    int responseCode = result.b();
    String debugMessage = result.a();
    switch (responseCode) {
      case 0: {
        u1.a.b.f("onSkuDetailsResponse查询商品详情结果: " + responseCode + " " + debugMessage);
        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
          u1.a.b.c("onSkuDetailsResponse: Found null or empty SkuDetails. " +
              "Check to see if the SKUs you requested are correctly published " +
              "in the Google Play Console.");
        } else {
          manager.saveSkuDetails(skuDetailsList);
        }

        if (reportEnabledCopy) {
          BillingListenerDispatcher.INSTANCE.onQuerySkuDetails(skuDetailsList);
        }

        break;
      }

      case 1: {
        u1.a.b.f("onSkuDetailsResponse查询商品详情结果: " + responseCode + " " + debugMessage);
        if (reportEnabledCopy) {
          BillingListenerDispatcher.INSTANCE.onQuerySkuFailed();
        }
        break;
      }
      case -1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      {
        u1.a.b.c("onSkuDetailsResponse查询商品详情结果: " + responseCode + " " + debugMessage);
        if (reportEnabledCopy) {
          BillingListenerDispatcher.INSTANCE.onQuerySkuFailed();
        }
        break;
      }
      case -2:
      case 7:
      case 8: {
        u1.a.b.k("onSkuDetailsResponse查询商品详情结果: " + responseCode + " " + debugMessage);
        if (reportEnabledCopy) {
          BillingListenerDispatcher.INSTANCE.onQuerySkuFailed();
        }
        break;
      }
      default:
        u1.a.b.k("onSkuDetailsResponse查询商品详情结果: " + responseCode + " " + debugMessage);
        if (reportEnabledCopy) {
          BillingListenerDispatcher.INSTANCE.onQuerySkuFailed();
        }
        break;
    }


  }
}
