/*
 * Answers billing calls from an in-memory list of owned purchases. launchBillingFlow reads the
 * product id from the flow parameters, records an unacknowledged purchase and hands it to the
 * listener; queryPurchasesAsync lists what is owned; acknowledgePurchase swaps matching entries
 * for acknowledged ones. Every callback is posted to the main looper, so it runs only after the
 * calling method returns and the test lets the looper run.
 */
package com.elrerix.cleaner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Tests only: a Play store that is paid. A purchase flow ends in a purchase of the product asked for, handed to the
 * app's own PurchasesUpdatedListener; owned purchases are listed and can be acknowledged. Everything else (connection,
 * product details) is the stand-in's. Only tests build it; the app's own stand-in never sells.
 */
class PlayStoreThatSells extends BillingClient {
    /**
     * Buying the same product twice adds two entries with the same token.
     */
    final List<Purchase> owned = new ArrayList<>();
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    PlayStoreThatSells(PurchasesUpdatedListener listener) {
        super(null, listener);
        this.listener = listener;
    }

    /** The user already holds this subscription (bought and acknowledged earlier). */
    PlayStoreThatSells owning(String sku) throws Exception {
        // Returns this so tests can chain owning calls before handing the client to the app.
        owned.add(purchase(sku, true));
        return this;
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        try {
            // The product sits in a private field of the parameters, read by reflection; if it is
            // absent the AssertionError fails the test.
            Field field = BillingFlowParams.class.getDeclaredField("skuDetails");
            field.setAccessible(true);
            Purchase bought = purchase(((SkuDetails) field.get(params)).getSku(), false);
            owned.add(bought);
            // The purchase is already in the list before the listener sees it, so a query issued
            // from the callback finds it.
            main.post(() -> listener.onPurchasesUpdated(ok(), new ArrayList<>(List.of(bought))));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return ok();
    }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        // The copy is taken when the posted task runs, not at call time, so purchases added in
        // between are included; the product type is ignored.
        main.post(() -> responseListener.onQueryPurchasesResponse(ok(), new ArrayList<>(owned)));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        try {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPurchaseToken().equals(params.getPurchaseToken())) {
                    // The rebuilt purchase keeps the same token because the token comes from the
                    // product id alone.
                    owned.set(i, purchase(owned.get(i).getSkus().get(0), true));
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(ok()));
    }

    private static Purchase purchase(String sku, boolean acknowledged) throws Exception {
        // Every field derives from the product id; for "premium" the token is "token-premium" and
        // the order id ends in "-premium".
        JSONObject json = new JSONObject()
                .put("orderId", "GPA.3301-0001-" + sku)
                .put("packageName", "com.elrerix.cleaner")
                .put("productId", sku)
                .put("purchaseToken", "token-" + sku)
                .put("purchaseState", 0)
                .put("acknowledged", acknowledged);
        return new Purchase(json.toString(), "signature-" + sku);
    }

    private static BillingResult ok() {
        // Every call in this class reports OK; no failure code is ever returned.
        return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
    }
}
