/*
 * Manages one Play Billing client for subscriptions. connect builds the client once and starts the
 * connection with this object as its state listener. On a successful setup the object resets the
 * retry delay, marks itself connected and queries SKU details and purchases. On a failed setup or
 * a disconnect it posts a RetryConnectTask on the main thread with a growing delay. The listener
 * objects call back into saveSkuDetails and setPurchases, which fill the caches that
 * launchPurchaseFlow and VipUpdateTask read.
 */
package app.billing.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.elrerix.cleaner.MyApplication;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.cleaner.listener.AppConstants;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

public final class BillingManager implements com.android.billingclient.api.BillingClientStateListener {

    /**
     * Created lazily by getInstance.
     */
    public static BillingManager instance;

    /**
     * The delay for the next retry. It doubles after each scheduled retry and is reset to 1000 on
     * a successful setup. For example, the delays posted are 1000, 2000, 4000 and so on up to
     * 512000, and then 900000 each time because of the 15-minute cap.
     */
    public long retryDelayMs = 1000;
    /**
     * Set only by the setup and disconnect callbacks and read by isConnected.
     */
    public boolean connected = false;
    public static final Object lock = new Object();
    /**
     * Runs reconnect tasks on the main looper, whatever thread scheduled them.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public List<String> skuIds;
    /**
     * The last list given to setPurchases. It stays null until the first query or update succeeds.
     */
    public List<Purchase> purchases;

    /**
     * Keyed by SKU id. It stays null until the first non-null details list is cached.
     */
    public Map<String, SkuDetails> skuDetailsMap;

    public com.android.billingclient.api.BillingClient billingClient;

    public PurchasesUpdatedListener purchaseListener = new PurchaseUpdateListener(this);

    /**
     * The instance is created under the lock with a second null check, so racing callers get the
     * same object. Once it exists, the outer check skips the lock.
     */
    public static final BillingManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {

        if (billingResult.getResponseCode() == 0) {
            retryDelayMs = 1000;
            timber.log.Timber.i("连接GP成功。。。");
            connected = true;
            // Both queries run with reporting off. The purchase query has refresh on, so its
            // VipUpdateTask acknowledges purchases afterward.
            querySkuDetails(false);
            queryPurchases(false, true);
        } else {
            timber.log.Timber.i("连接GP失败，准备重试。。。" + retryDelayMs);
            connected = false;
            scheduleReconnect();
        }

    }

    @Override
    public void onBillingServiceDisconnected() {
        timber.log.Timber.i("断开连接GP，准备重试。。。" + retryDelayMs);
        connected = false;
        scheduleReconnect();
    }

    /**
     * Does nothing until connect has built a client. The result arrives in PurchasesListener,
     * where reportEnabled controls dispatching and refreshEnabled controls the acknowledgement
     * after the VIP update.
     */
    public void queryPurchases(boolean reportEnabled, boolean refreshEnabled) {
        if (billingClient == null) {
            return;
        }

        billingClient.queryPurchasesAsync(
                "subs", new PurchasesListener(this, reportEnabled, refreshEnabled));
    }

    /**
     * The SKU id list is filled before the request is built. The results are cached through
     * SkuDetailsListener calling saveSkuDetails.
     */
    public void querySkuDetails(boolean reportEnabled) {
        if (billingClient == null) {
            return;
        }

        initSkuIds();
        SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
        paramsBuilder.setType("subs");
        paramsBuilder.setSkusList(skuIds);
        billingClient.querySkuDetailsAsync(
                paramsBuilder.build(),
                new SkuDetailsListener(this, reportEnabled));
    }

    /**
     * Sends an acknowledge request for each purchase, in list order. The method returns, ending
     * the loop, at the first purchase whose state is not 1 or that is already acknowledged. A null
     * list or a missing client does nothing.
     */
    public void acknowledgePurchases(List<Purchase> purchases, boolean refreshEnabled) {
        if (billingClient == null) {
            return;
        }

        if (purchases == null) {
            return;
        }

        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);
            timber.log.Timber.i("acknowledgePurchase--" + i + "--" + purchase.toString());

            if (purchase.getPurchaseState() != 1) {
                return;
            }

            if (purchase.isAcknowledged()) {
                return;
            }

            com.android.billingclient.api.AcknowledgePurchaseParams.Builder paramsBuilder = com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder();
            paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
            billingClient.acknowledgePurchase(
                    paramsBuilder.build(),
                    new AcknowledgeListener(this, refreshEnabled)
            );
        }
    }

    void saveSkuDetails(List<SkuDetails> skuDetailsList) {
        cacheSkuDetails(skuDetailsList);
    }

    /**
     * A null list is ignored. A later entry with the same SKU replaces an earlier one.
     */
    public final void cacheSkuDetails(@Nullable List<SkuDetails> skuDetailsList) {
        if (skuDetailsList == null) {
            return;
        }

        if (skuDetailsMap == null) {
            skuDetailsMap = new HashMap<>();
        }

        for (int i = 0; i < skuDetailsList.size(); i++) {
            final SkuDetails skuDetail = skuDetailsList.get(i);
            timber.log.Timber.i(i + "--skuDetails=" + skuDetail.toString());
            skuDetailsMap.put(skuDetail.getSku(), skuDetail);
        }

    }

    /**
     * Fills the list only when it is null, so repeated queries reuse the same three ids.
     */
    public final void initSkuIds() {
        if (skuIds == null) {
            skuIds = new ArrayList<>();
            skuIds.add("10001atomclean_10001");
            skuIds.add("10001atomclean_10002");
            skuIds.add("10001atomclean_10003");
        }
    }

    public List<Purchase> getPurchases() {
        return this.purchases;
    }

    /**
     * Takes a raw List and stores the reference it is given.
     */
    void setPurchases(List purchases) {
        this.purchases = purchases;
    }

    public Map<String, SkuDetails> getSkuDetailsMap() {
        return this.skuDetailsMap;
    }

    public com.android.billingclient.api.BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * Returns at once when AppConstants.initialized is true. Because the client is built only when
     * it is null, repeated calls never start a second connection.
     */
    public void connect(Context context) {
        if (AppConstants.initialized) {
            return;
        }
        try {


            if (billingClient == null) {
                com.android.billingclient.api.BillingClient.Builder builder = com.android.billingclient.api.BillingClient.newBuilder(context);
                builder.setListener(purchaseListener);
                builder.enablePendingPurchases();
                billingClient = builder.build();
                timber.log.Timber.i("首次连接GP。。。");
                billingClient.startConnection(this);
            }
        } catch (Error e) {
            // errors from the billing library are ignored
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The task is posted with the current delay before the delay is doubled. So the first retry
     * after a failure waits 1000 ms and the next one waits 2000 ms.
     */
    public final void scheduleReconnect() {
        mainHandler.postDelayed(new RetryConnectTask(this), retryDelayMs);
        retryDelayMs = Math.min(retryDelayMs * 2, TimeUnit.MINUTES.toMillis(15));
    }

    /**
     * Returns silently unless a client exists, the activity is alive, and the SKU's details are
     * already cached. A successful querySkuDetails must therefore come first. A launch result of 0
     * dispatches onPurchaseRestored; any other result dispatches onPurchaseFinished.
     */
    public void launchPurchaseFlow(Activity activity, String skuId) {
        if (billingClient == null) {
            return;
        }

        if (activity == null || activity.isDestroyed()) {
            return;
        }

        if (skuId == null) {
            return;
        }

        if (skuDetailsMap == null || skuDetailsMap.isEmpty()) {
            return;
        }

        final SkuDetails skuDetails = skuDetailsMap.get(skuId);
        if (skuDetails == null) {
            return;
        }

        final com.android.billingclient.api.BillingFlowParams.Builder flowBuilder = com.android.billingclient.api.BillingFlowParams.newBuilder();
        flowBuilder.setSkuDetails(skuDetails);
        final com.android.billingclient.api.BillingFlowParams flowParams = flowBuilder.build();
        final BillingResult result = billingClient.launchBillingFlow(activity, flowParams);
        if (result.getResponseCode() == 0) {
            timber.log.Timber.i("开启购买页面成功");
            BillingListenerDispatcher.INSTANCE.onPurchaseRestored();
        } else {
            timber.log.Timber.e("开启购买页面失败Billing failed: + " + result.getDebugMessage());
            BillingListenerDispatcher.INSTANCE.onPurchaseFinished();
        }
    }

    /**
     * The URL carries the SKU and this app's package name. The intent targets the Play Store app,
     * and any failure to start it is logged rather than thrown.
     */
    public void openSubscriptionManagement(Activity activity, String purchase) {
        String url =
                String
                        .format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                                purchase, MyApplication.getApplicationInstance().getPackageName());
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            i.setPackage("com.android.vending");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            loggedStartActivity(activity, i);
        } catch (Exception e) {
            timber.log.Timber.e(e, "go to market faild ---> ");
        }

    }

    /**
     * Logs the call and then starts the activity. A null intent is skipped after the log line.
     */
    public static void loggedStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
