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
import n1.b.a.a.l;
import n1.b.a.a.n;
import n1.b.a.a.q;
import n1.b.a.a.r;
import n1.b.a.a.s;
import n1.b.a.a.t;

public final class BillingManager implements n1.b.a.a.g {

    public static BillingManager instance;

    public long retryDelayMs = 1000;
    public boolean connected = false;
    public static final Object lock = new Object();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public List<String> skuIds;
    public List<n> purchases;

    public Map<String, r> skuDetailsMap;

    public n1.b.a.a.e billingClient;

    public q purchaseListener = new PurchaseUpdateListener(this);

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
    public void a(l billingResult) {

        if (billingResult.b() == 0) {
            retryDelayMs = 1000;
            u1.a.b.f("连接GP成功。。。");
            connected = true;
            querySkuDetails(false);
            queryPurchases(false, true);
        } else {
            u1.a.b.f("连接GP失败，准备重试。。。" + retryDelayMs);
            connected = false;
            scheduleReconnect();
        }

    }

    @Override
    public void onBillingServiceDisconnected() {
        u1.a.b.f("断开连接GP，准备重试。。。" + retryDelayMs);
        connected = false;
        scheduleReconnect();
    }

    public void queryPurchases(boolean reportEnabled, boolean refreshEnabled) {
        if (billingClient == null) {
            return;
        }

        billingClient.d(
                "subs", new PurchasesListener(this, reportEnabled, refreshEnabled));
    }

    public void querySkuDetails(boolean reportEnabled) {
        if (billingClient == null) {
            return;
        }

        initSkuIds();
        s paramsBuilder = t.c();
        paramsBuilder.c("subs");
        paramsBuilder.b(skuIds);
        billingClient.e(
                paramsBuilder.a(),
                new SkuDetailsListener(this, reportEnabled));
    }

    public void acknowledgePurchases(List<n> purchases, boolean refreshEnabled) {
        if (billingClient == null) {
            return;
        }

        if (purchases == null) {
            return;
        }

        for (int i = 0; i < purchases.size(); i++) {
            n purchase = purchases.get(i);
            u1.a.b.f("acknowledgePurchase--" + i + "--" + purchase.toString());

            if (purchase.d() != 1) {
                return;
            }

            if (purchase.h()) {
                return;
            }

            n1.b.a.a.a paramsBuilder = n1.b.a.a.b.b();
            paramsBuilder.b(purchase.e());
            billingClient.a(
                    paramsBuilder.a(),
                    new AcknowledgeListener(this, refreshEnabled)
            );
        }
    }

    void saveSkuDetails(List<r> skuDetailsList) {
        cacheSkuDetails(skuDetailsList);
    }

    public final void cacheSkuDetails(@Nullable List<r> skuDetailsList) {
        if (skuDetailsList == null) {
            return;
        }

        if (skuDetailsMap == null) {
            skuDetailsMap = new HashMap<>();
        }

        for (int i = 0; i < skuDetailsList.size(); i++) {
            final r skuDetail = skuDetailsList.get(i);
            u1.a.b.f(i + "--skuDetails=" + skuDetail.toString());
            skuDetailsMap.put(skuDetail.d(), skuDetail);
        }

    }

    public final void initSkuIds() {
        if (skuIds == null) {
            skuIds = new ArrayList<>();
            skuIds.add("10001atomclean_10001");
            skuIds.add("10001atomclean_10002");
            skuIds.add("10001atomclean_10003");
        }
    }

    public List<n> getPurchases() {
        return this.purchases;
    }

    void setPurchases(List purchases) {
        this.purchases = purchases;
    }

    public Map<String, r> getSkuDetailsMap() {
        return this.skuDetailsMap;
    }

    public n1.b.a.a.e getBillingClient() {
        return billingClient;
    }

    public void connect(Context context) {
        if (AppConstants.initialized) {
            return;
        }
        try {


            if (billingClient == null) {
                n1.b.a.a.d builder = n1.b.a.a.e.c(context);
                builder.c(purchaseListener);
                builder.b();
                billingClient = builder.a();
                u1.a.b.f("首次连接GP。。。");
                billingClient.f(this);
            }
        } catch (Error e) {
            // errors from the billing library are ignored
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public final void scheduleReconnect() {
        mainHandler.postDelayed(new RetryConnectTask(this), retryDelayMs);
        retryDelayMs = Math.min(retryDelayMs * 2, TimeUnit.MINUTES.toMillis(15));
    }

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

        final r skuDetails = skuDetailsMap.get(skuId);
        if (skuDetails == null) {
            return;
        }

        final n1.b.a.a.h flowBuilder = n1.b.a.a.j.b();
        flowBuilder.b(skuDetails);
        final n1.b.a.a.j flowParams = flowBuilder.a();
        final l result = billingClient.b(activity, flowParams);
        if (result.b() == 0) {
            u1.a.b.f("开启购买页面成功");
            BillingListenerDispatcher.INSTANCE.onPurchaseRestored();
        } else {
            u1.a.b.c("开启购买页面失败Billing failed: + " + result.a());
            BillingListenerDispatcher.INSTANCE.onPurchaseFinished();
        }
    }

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
            u1.a.b.e(e, "go to market faild ---> ");
        }

    }

    public static void loggedStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
