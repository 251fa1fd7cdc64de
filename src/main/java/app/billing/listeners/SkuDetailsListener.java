/*
 * Handles the SKU details query result. Only code 0 touches the cache, and only when the list is
 * non-empty. Every other code reports onQuerySkuFailed when reporting is on. The failure groups
 * differ only in log level: info for 1, error for -1 through 6, and wtf for -2, 7, 8 and any
 * unlisted code.
 */
package app.billing.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class SkuDetailsListener implements SkuDetailsResponseListener {

  public SkuDetailsListener(BillingManager manager, boolean reportEnabled) {
    this.manager = manager;
    this.reportEnabled = reportEnabled;
    this.reportEnabledCopy = this.reportEnabled;
  }

  public final BillingManager manager;
  public final boolean reportEnabled;
  public final boolean reportEnabledCopy;

  @Override
  public void onSkuDetailsResponse(@NonNull BillingResult result, @Nullable List<SkuDetails> skuDetailsList) {
    int responseCode = result.getResponseCode();
    String debugMessage = result.getDebugMessage();
    switch (responseCode) {
      case 0: {
        timber.log.Timber.i("onSkuDetailsResponse查询商品详情结果: " + responseCode + " " + debugMessage);
        // An empty or null list leaves the existing cache untouched, so details from an earlier
        // query stay available to launchPurchaseFlow.
        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
          timber.log.Timber.e("onSkuDetailsResponse: Found null or empty SkuDetails. " +
              "Check to see if the SKUs you requested are correctly published " +
              "in the Google Play Console.");
        } else {
          manager.saveSkuDetails(skuDetailsList);
        }

        // Runs even when the list is null or empty, so dispatcher listeners receive that value as
        // it came in.
        if (reportEnabledCopy) {
          BillingListenerDispatcher.INSTANCE.onQuerySkuDetails(skuDetailsList);
        }

        break;
      }

      case 1: {
        timber.log.Timber.i("onSkuDetailsResponse查询商品详情结果: " + responseCode + " " + debugMessage);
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
        timber.log.Timber.e("onSkuDetailsResponse查询商品详情结果: " + responseCode + " " + debugMessage);
        if (reportEnabledCopy) {
          BillingListenerDispatcher.INSTANCE.onQuerySkuFailed();
        }
        break;
      }
      case -2:
      case 7:
      case 8: {
        timber.log.Timber.wtf("onSkuDetailsResponse查询商品详情结果: " + responseCode + " " + debugMessage);
        if (reportEnabledCopy) {
          BillingListenerDispatcher.INSTANCE.onQuerySkuFailed();
        }
        break;
      }
      default:
        timber.log.Timber.wtf("onSkuDetailsResponse查询商品详情结果: " + responseCode + " " + debugMessage);
        if (reportEnabledCopy) {
          BillingListenerDispatcher.INSTANCE.onQuerySkuFailed();
        }
        break;
    }


  }
}
