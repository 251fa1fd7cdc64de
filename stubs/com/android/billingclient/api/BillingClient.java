// Stand-in for Google Play Billing (not served here): connects at once, lists no purchase, answers SkuDetails for the asked ids (the app's three subscriptions with their periods), and every purchase flow ends USER_CANCELED. Answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingClient {
    private static final Pattern PERIOD = Pattern.compile("(\\d+)_(day|week|month|year)s?", Pattern.CASE_INSENSITIVE);
    // The app's subscriptions as set up in the store (a guess: the three ids it asks for, in rising length).
    private static final Map<String, String> PERIODS = new HashMap<>();

    static {
        PERIODS.put("10001atomclean_10001", "P1M");
        PERIODS.put("10001atomclean_10002", "P3M");
        PERIODS.put("10001atomclean_10003", "P1Y");
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    protected BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Reports OK on the main thread without binding any service; Play Billing first connects to
     * the Play Store and can report failure or disconnection.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * Always answers an empty list, whereas Play Billing returns the user's owned purchases of the
     * given type.
     */
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<Purchase>());
            }
        });
    }

    /**
     * Invents fixed USD details instead of asking Play; if any id fails to build, the list is
     * emptied and OK is still reported.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> list = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                list.add(makeSkuDetails(sku, params.getSkuType()));
            }
        } catch (JSONException e) {
            list.clear();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), list);
            }
        });
    }

    // This stand-in never sells anything, so no purchase token is known to it.
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"));
            }
        });
    }

    // The flow "opens", then the user is reported to have cancelled it.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (purchasesUpdatedListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                }
            });
        }
        return result(BillingResponseCode.OK, "");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /**
     * An unlisted subs id such as pro_6_months matches PERIOD as P6M, so it costs 17990000 micros,
     * shown as $17.99.
     */
    private static SkuDetails makeSkuDetails(String sku, String type) throws JSONException {
        String period = "";
        if (SkuType.SUBS.equals(type)) {
            period = "P1M";
            Matcher m = PERIOD.matcher(sku);
            if (PERIODS.containsKey(sku)) {
                period = PERIODS.get(sku);
            } else if (m.find()) {
                period = "P" + m.group(1) + m.group(2).substring(0, 1).toUpperCase(Locale.US);
            }
        }
        long micros;
        switch (period) {
            case "P1W":
                micros = 2990000L;
                break;
            case "P3M":
                micros = 9990000L;
                break;
            case "P6M":
                micros = 17990000L;
                break;
            case "P1Y":
                micros = 29990000L;
                break;
            default:
                micros = 4990000L;
                break;
        }
        JSONObject json = new JSONObject();
        json.put("productId", sku);
        json.put("type", type);
        json.put("price", String.format(Locale.US, "$%.2f", micros / 1000000.0));
        json.put("price_amount_micros", micros);
        json.put("price_currency_code", "USD");
        json.put("subscriptionPeriod", period);
        return new SkuDetails(json.toString());
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; Play Billing's build() throws IllegalArgumentException unless pending
         * purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
