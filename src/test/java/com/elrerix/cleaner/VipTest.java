package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.entity.AdCacheEntity;
import com.elrerix.cleaner.entity.dao.UserEntity;
import com.elrerix.cleaner.entity.eventbus.UpPurchasesEvent;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.mvp.vip.VipActivity;
import com.elrerix.cleaner.service.CleanTimerService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.ads.AdLoadCallback;
import app.ads.AdManager;
import app.billing.listeners.BillingManager;
import app.cleaner.listener.AppConstants;
import app.database.DatabaseHolder;
import app.util.PrefsHelper;
import server.BackendServer;

/**
 * VIP: Home's vip_button opens VipActivity with the three plans the billing stand-in lists. On the stand-in a chosen
 * plan ends unpaid and the user keeps the ads; on a Play store that sells (set by the test) the bought plan makes
 * the user VIP for its months and CleanTimerService tells the server about the order once. On a phone in Brazil
 * VIP stays off.
 */
@RunWith(RobolectricTestRunner.class)
public class VipTest extends AppTest {

    private static final String THREE_MONTHS = "10001atomclean_10002";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private HttpServer server;

    @Before
    public void freshInstall() throws Exception {
        // statics outlive the previous test's app: its prefs, its user (read from its database) and its billing client
        PrefsHelper.cache.clear();
        DatabaseHolder.initialized = false;
        MyApplication.userEntity = null;
        BillingManager.instance = null;
        data = tmp.newFolder("data");
        for (File f : new File("stubs/server/data").listFiles()) {
            if (f.isFile()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        server = BackendServer.start(0, data);
        System.setProperty("cleaner.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void vipScreenListsThreePlansAndAnUnpaidChoiceKeepsTheAds() throws Exception {
        RunApp phone = startApp();
        phone.step("tap:VIP");
        assertEquals(VipActivity.class, phone.top().getClass());
        List<View> plans = waitForPlans(phone);
        assertEquals(List.of(phone.top().getString(R.string.vip_title_1_week), phone.top().getString(R.string.vip_title_3_month),
                phone.top().getString(R.string.vip_title_1_year)), titles(plans));

        plans.get(0).performClick();
        phone.step("wait:500");
        assertFalse(MyApplication.getUserEntity().isVip());
        assertTrue(BillingManager.getInstance().getPurchases().isEmpty());
        phone.step("back");
        assertEquals(MainActivity.class, phone.top().getClass());
        assertTrue(phone.top().findViewById(R.id.vip_button).isShown());
        // the ads are still asked for: a fullscreen ad goes to a network instead of being held back for a VIP
        boolean[] asked = {false};
        AdManager.showFullscreen(phone.top(), new AdLoadCallback() {
            @Override public void onAdLoaded(AdCacheEntity ad) { }
            @Override public void onError(int code, String message) { }
            @Override public void onLoadFinished(boolean isSync) { asked[0] = true; }
        });
        assertTrue(asked[0]);
        assertEquals(0, PrefsHelper.getLong("vip_intercept_ad_num", 0));
    }

    @Test
    public void paidPlanMakesTheUserVipForItsMonthsAndTheServerHearsTheOrderOnce() throws Exception {
        RunApp phone = startApp();
        ServiceController<CleanTimerService> timer = startedTimerService();
        try {
            BillingManager billing = BillingManager.getInstance();
            billing.billingClient = new PlayStoreThatSells(billing.purchaseListener); // this phone's store is paid
            phone.step("tap:VIP");
            List<View> plans = waitForPlans(phone);
            plans.get(titles(plans).indexOf(phone.top().getString(R.string.vip_title_3_month))).performClick();
            // the purchase is acknowledged and VipComboFragment hands it to CleanTimerService, which posts the order
            waitFor(phone, () -> MyApplication.getUserEntity().getLastPurchaseToken() != null);

            // CleanTimerService's five-minute tick: the purchases are asked for again and the order offered again
            billing.queryPurchases(false, true);
            EventBus.getDefault().post(new UpPurchasesEvent());
            waitFor(phone, () -> MyApplication.getUserEntity().isVip());
            phone.step("wait:1000");

            UserEntity user = MyApplication.getUserEntity();
            assertEquals(3, user.getVipMonth());
            DatabaseHolder.getDaoSession().getUserEntityDao().detachAll();
            UserEntity stored = DatabaseHolder.getDaoSession().getUserEntityDao().load(user.getTableId());
            assertTrue(stored.isVip());
            assertEquals(3, stored.getVipMonth());
            List<JsonObject> acks = orderAcks();
            assertEquals(1, acks.size());
            assertEquals(THREE_MONTHS, acks.get(0).get("subscriptionId").getAsString());
            assertEquals("token-" + THREE_MONTHS, acks.get(0).get("token").getAsString());
        } finally {
            timer.destroy();
        }
    }

    @Test
    public void onAPhoneInBrazilVipStaysOffAndBillingIsNotAsked() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("pt", "BR"));
        try {
            MyApplication.getUserEntity().setVip(true); // a VIP user (set by the test)
            RunApp phone = new RunApp();
            phone.launch();
            phone.agree();
            assertEquals(MainActivity.class, phone.top().getClass());
            assertFalse(MyApplication.getUserEntity().isVip());
            assertNull(BillingManager.getInstance().getBillingClient());
            assertFalse(phone.top().findViewById(R.id.vip_button).isShown());
        } finally {
            Locale.setDefault(locale);
            AppConstants.initialized = false;
        }
    }

    /** From the app's start through the splash agreement to MainActivity, which connects to billing. */
    private static RunApp startApp() throws Exception {
        RunApp phone = new RunApp();
        phone.launch();
        phone.agree();
        assertEquals(MainActivity.class, phone.top().getClass());
        waitFor(phone, () -> BillingManager.getInstance().isConnected());
        return phone;
    }

    /** MainActivity starts CleanTimerService; Robolectric records it and the test brings it up. */
    private static ServiceController<CleanTimerService> startedTimerService() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !CleanTimerService.class.getName().equals(intent.getComponent().getClassName()));
        assertNotNull("CleanTimerService was not started", intent);
        return Robolectric.buildService(CleanTimerService.class, intent).create().startCommand(0, 1);
    }

    /** The plan rows of VipComboFragment once it has the store's products. */
    private static List<View> waitForPlans(RunApp phone) throws Exception {
        waitFor(phone, () -> {
            RecyclerView list = phone.top().findViewById(R.id.sku_recycler);
            return list != null && list.getChildCount() == 3;
        });
        RecyclerView list = phone.top().findViewById(R.id.sku_recycler);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        assertEquals(3, rows.size());
        return rows;
    }

    private static List<String> titles(List<View> rows) {
        List<String> titles = new ArrayList<>();
        for (View row : rows) {
            String text = ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
            titles.add(text.substring(0, text.indexOf("  ")));
        }
        return titles;
    }

    private List<JsonObject> orderAcks() throws Exception {
        List<JsonObject> acks = new ArrayList<>();
        File file = new File(data, "orderAcks.jsonl");
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath())) acks.add(JsonParser.parseString(line).getAsJsonObject());
        }
        return acks;
    }

    private static void waitFor(RunApp phone, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            phone.step("wait:250");
        }
    }
}
