package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.elrerix.cleaner.mvp.browser.TracelessBrowserActivity;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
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
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Base64;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import app.ads.AdmobLoader;
import app.ads.AppLovinAdProvider;
import app.ads.BaseAdLoader;
import app.ads.FacebookAdLoader;
import app.ads.PangleAdProvider;
import app.billing.listeners.BillingManager;
import app.util.PrefsHelper;
import server.BackendServer;

/**
 * The app's own self ads: the server lists a SELF unit with an image it serves and a link. The code shows self ads
 * only in Home's native slot (sv_ad, in place of fl_adplaceholder) and only at night (before 7:00 or from 21:00, the
 * phone's time), so the phone is put in a time zone where it is 22:00. Tapping the ad opens its link as the
 * self_ad_browser switch says (0 in the server's config: the app's own browser). A VIP user sees no ad at all.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfAdsTest extends AppTest {

    private static final String LINK = "https://offers.example/cleaner-pro";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGN44GCAFTEMLQkA/qhUAauyPMcAAAAASUVORK5CYII=");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private TimeZone zone;

    @Before
    public void serverListsASelfAd() throws Exception {
        // statics outlive the previous test's app: its prefs, its user and its billing client
        PrefsHelper.cache.clear();
        MyApplication.userEntity = null;
        BillingManager.instance = null;
        File data = tmp.newFolder("data");
        for (File f : new File("stubs/server/data").listFiles()) {
            if (f.isFile()) Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        new File(data, "static").mkdir();
        Files.write(new File(data, "static/offer.png").toPath(), PNG);
        server = BackendServer.start(0, data);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("cleaner.server", base);
        Files.write(new File(data, "adUnits.json").toPath(), ("{\"default\": [{\"adPlatform\": \"SELF\", \"unit\": \"Banner\","
                + " \"unitId\": \"self-1\", \"selfAdUrls\": [{\"imageUrl\": \"" + base + "/static/offer.png\","
                + " \"jumpUrl\": \"" + LINK + "\"}]}]}").getBytes(StandardCharsets.UTF_8));
        // it is 22:xx on the phone
        zone = TimeZone.getDefault();
        int offset = 22 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
    }

    @After
    public void stopServer() {
        TimeZone.setDefault(zone);
        server.stop(0);
    }

    @Test
    public void selfAdShowsInHomesNativeSlotAndTappingItOpensItsLinkInTheAppsBrowser() throws Exception {
        RunApp phone = new RunApp();
        phone.launch();
        agree(phone);
        View slot = phone.top().findViewById(R.id.sv_ad);
        waitFor(phone, () -> slot.findViewById(R.id.img_self_ad) != null
                && ((ImageView) slot.findViewById(R.id.img_self_ad)).getDrawable() != null);
        assertTrue(slot.isShown());
        assertFalse(phone.top().findViewById(R.id.fl_adplaceholder).isShown());
        ImageView image = slot.findViewById(R.id.img_self_ad);
        assertNotNull("the image the server serves", image.getDrawable());

        // the tap hands the link to UrlEvokeActivity, which opens it in TracelessBrowserActivity (the browser's
        // own screen is not started here)
        image.performClick();
        Intent tapped = Shadows.shadowOf(phone.top()).getNextStartedActivity();
        assertEquals(UrlEvokeActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(LINK, tapped.getDataString());
        UrlEvokeActivity evoke = Robolectric.buildActivity(UrlEvokeActivity.class, tapped).setup().get();
        Intent browser = Shadows.shadowOf(evoke).getNextStartedActivity();
        assertEquals(TracelessBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(LINK, browser.getStringExtra("default_key"));
        assertTrue(evoke.isFinishing());
    }

    @Test
    public void vipUserSeesNoAd() throws Exception {
        long asked = adRequests();
        RunApp phone = new RunApp();
        phone.launch();
        // the user holds a plan in the store (set by the test); billing connects before the splash asks for ads
        BillingManager billing = BillingManager.getInstance();
        billing.billingClient = new PlayStoreThatSells(billing.purchaseListener).owning("10001atomclean_10003");
        billing.billingClient.startConnection(billing);
        for (int i = 0; i < 250 && !MyApplication.getUserEntity().isVip(); i++) { // the purchase is stored on a pool thread
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(MyApplication.getUserEntity().isVip());

        agree(phone);
        phone.step("wait:2000");
        assertFalse(phone.top().findViewById(R.id.sv_ad).isShown());
        assertFalse(phone.top().findViewById(R.id.fl_adplaceholder).isShown());
        assertEquals("no network was asked for an ad", asked, adRequests());
        assertTrue("the splash ad was held back", PrefsHelper.getLong("vip_intercept_ad_num", 0) > 0);
    }

    /** The splash agreement, then MainActivity with Home. */
    private static void agree(RunApp phone) throws Exception {
        phone.agree();
        assertEquals(MainActivity.class, phone.top().getClass());
    }

    private static long adRequests() {
        long sum = 0;
        for (BaseAdLoader network : new BaseAdLoader[] {AdmobLoader.getInstance(), FacebookAdLoader.getInstance(),
                PangleAdProvider.getInstance(), AppLovinAdProvider.getInstance()}) {
            sum += network.interstitialRequestCount.get() + network.nativeRequestCount.get();
        }
        return sum;
    }

    private static void waitFor(RunApp phone, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            phone.step("wait:250");
        }
    }
}
