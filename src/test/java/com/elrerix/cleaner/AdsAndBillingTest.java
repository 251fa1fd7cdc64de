/*
 * Robolectric tests that run the app through RunApp from AppTest. The ad test starts a local
 * HttpServer on a data folder whose adUnits.json lists four interstitial units, points the
 * cleaner.server property at it, and launches the app. It then requests one fullscreen ad per
 * listed unit and checks that each request reaches the loader at that position exactly once and
 * ends in one error and no ad. The billing tests connect BillingManager, idle the main looper and
 * wait for the worker pool to go quiet, then check for an empty purchase list and a non-VIP user,
 * also after a purchase flow is launched.
 */
package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.elrerix.cleaner.entity.AdCacheEntity;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.ads.AdLoadCallback;
import app.ads.AdManager;
import app.ads.AdmobLoader;
import app.ads.AppLovinAdProvider;
import app.ads.BaseAdLoader;
import app.ads.FacebookAdLoader;
import app.ads.PangleAdProvider;
import app.billing.listeners.BillingListenerDispatcher;
import app.billing.listeners.BillingManager;
import app.billing.listeners.PurchaseListener;
import app.util.ThreadUtils;
import server.BackendServer;

/**
 * Ads: the backend lists the interstitial networks, every network stand-in answers no fill, and a screen asking for an
 * ad hears "no ad" from each network in the listed order, and the app goes on without ads. Billing: the stand-in
 * lists no purchase and cancels every purchase flow, and the user stays non-VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAndBillingTest extends AppTest {

    /**
     * A new folder for each test, removed after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void withoutFillEachNetworkInTheServersOrderAnswersNoAd() throws Exception {
        // Files in stubs/server/data are copied, subfolders skipped; the path is resolved against
        // the test run's working directory.
        File data = tmp.newFolder("data");
        for (File f : new File("stubs/server/data").listFiles()) {
            if (f.isFile()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        // Overwrites the copied adUnits.json; the order of the four units here must match the
        // order array below.
        Files.write(new File(data, "adUnits.json").toPath(), ("{\"default\": ["
                + "{\"adPlatform\": \"FB\", \"unit\": \"Interstitial\", \"unitId\": \"fb-unit-1\"},"
                + "{\"adPlatform\": \"PANGLE\", \"unit\": \"Interstitial\", \"unitId\": \"pangle-unit-1\"},"
                + "{\"adPlatform\": \"ADMOB\", \"unit\": \"Interstitial\", \"unitId\": \"admob-unit-1\"},"
                + "{\"adPlatform\": \"APPLOVIN\", \"unit\": \"Interstitial\", \"unitId\": \"applovin-unit-1\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port, read back from getAddress().
        HttpServer server = BackendServer.start(0, data);
        // Set before launch; the server is stopped in the finally block whatever the outcome.
        System.setProperty("cleaner.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            RunApp phone = new RunApp();
            phone.launch();           // MyApplication.onCreate: initAds; the splash: initCompanies, which asks the backend
            phone.step("wait:6000");  // the networks finish their start-up (Audience Network after 3 s, Pangle after 5 s)
            assertEquals(4, AdManager.serverInterstitials.size());

            BaseAdLoader[] order = {FacebookAdLoader.getInstance(), PangleAdProvider.getInstance(), AdmobLoader.getInstance(),
                    AppLovinAdProvider.getInstance()};
            for (BaseAdLoader network : order) {
                // Read before the request, so the check is a +1 delta whatever requests happened
                // during start-up.
                long requests = network.interstitialRequestCount.get();
                AdCallback callback = new AdCallback();
                AdManager.showFullscreen(phone.top(), callback);
                // Polls up to 40 × 50 ms, about 2 s, stopping early; a timeout is not a failure by
                // itself, the following asserts are.
                waitFor(phone, () -> callback.errors > 0);
                assertEquals(network.getClass().getSimpleName() + " asked", requests + 1, network.interstitialRequestCount.get());
                assertNull(callback.ad);
                // Exactly one error per request; a second onError would fail here.
                assertEquals(1, callback.errors);
            }
            // After one request per listed unit, the head of the deque is again the first listed
            // unit.
            assertEquals("FB", AdManager.serverInterstitials.peekFirst().getAdPlatform());

            // no fill anywhere and no self ad listed: the app goes on past the splash to Home, its ad slots left empty
            phone.step("tap:guide_agree_text");
            phone.step("wait:3000");
            assertEquals(MainActivity.class, phone.top().getClass());
            // isShown is false when the view or any ancestor is hidden or detached.
            assertFalse(phone.top().findViewById(R.id.fl_adplaceholder).isShown());
            assertFalse(phone.top().findViewById(R.id.sv_ad).isShown());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void noPurchaseListedLeavesTheUserNonVip() throws Exception {
        // Only the state left by the purchase query is checked; no flow is launched.
        connectBilling();
        assertTrue(BillingManager.getInstance().getPurchases().isEmpty());
        assertFalse(MyApplication.getUserEntity().isVip());
    }

    @Test
    public void cancelledPurchaseFlowLeavesTheUserNonVip() throws Exception {
        connectBilling();
        Purchases seen = new Purchases();
        // The dispatcher is a shared instance, so the listener is removed in finally to keep later
        // tests from recording into it.
        BillingListenerDispatcher.INSTANCE.addPurchaseListener(seen);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            BillingManager.getInstance().launchPurchaseFlow(activity, "10001atomclean_10001");
            // Runs the main-thread tasks the flow posted, so its callbacks arrive before the
            // asserts.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // the flow opens (launch answered OK), then PurchaseUpdateListener hears USER_CANCELED
            assertEquals(List.of("onPurchaseRestored", "onBillingUnavailable"), seen.events);
            assertTrue(BillingManager.getInstance().getPurchases().isEmpty());
            assertFalse(MyApplication.getUserEntity().isVip());
        } finally {
            BillingListenerDispatcher.INSTANCE.removePurchaseListener(seen);
        }
    }

    /** Connects as MainActivity does and lets the stand-in answer the product and purchase queries. */
    private static void connectBilling() throws Exception {
        // After idling the main looper, connection, purchases and product details must all be in
        // place before returning.
        BillingManager.getInstance().connect(MyApplication.getDatabaseContext());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BillingManager.getInstance().isConnected());
        assertNotNull(BillingManager.getInstance().getPurchases());
        assertNotNull(BillingManager.getInstance().getSkuDetailsMap());
        // the VIP flag is written on the app's worker pool
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadUtils.ioPool;
        long end = System.currentTimeMillis() + 10000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    private static void waitFor(RunApp phone, BooleanSupplier done) throws Exception {
        // At most 40 steps of 50 ms; returns silently if the condition never holds.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            phone.step("wait:50");
        }
    }

    /**
     * Counts errors rather than flagging them, so the test can require exactly one; onLoadFinished
     * is ignored.
     */
    private static class AdCallback implements AdLoadCallback {
        AdCacheEntity ad;
        int errors;

        @Override
        public void onAdLoaded(AdCacheEntity adData) {
            ad = adData;
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            errors++;
        }

        @Override
        public void onLoadFinished(boolean isSync) {
        }
    }

    /**
     * Records each callback's name in arrival order so the test can compare the whole sequence.
     */
    private static class Purchases implements PurchaseListener {
        final List<String> events = new ArrayList<>();

        @Override public void onPurchaseFinished() { events.add("onPurchaseFinished"); }
        @Override public void onPurchaseCanceled() { events.add("onPurchaseCanceled"); }
        @Override public void onPurchasesUpdated(List<? extends Purchase> purchases) { events.add("onPurchasesUpdated"); }
        @Override public void onPurchaseRestored() { events.add("onPurchaseRestored"); }
        @Override public void onBillingUnavailable() { events.add("onBillingUnavailable"); }
        @Override public void onBillingConnected() { events.add("onBillingConnected"); }
        @Override public void onBillingDisconnected() { events.add("onBillingDisconnected"); }
        @Override public void onBillingError() { events.add("onBillingError"); }
    }
}
