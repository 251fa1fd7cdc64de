/*
 * Drives the app's WiFi safety check, speed test and nearby-network list on a simulated phone,
 * each test starting from the splash screen. Before each test the prefs cache is cleared, a local
 * BackendServer is started on a free port over a per-test copy of the data files, the
 * cleaner.server and cleaner.speedtest system properties are set to its address, and the
 * WifiManager shadow gets three scan results plus a connection to HomeNet. Each test calls
 * openWifiHome, taps a tool's icon and polls waitForFragment until that tool's result fragment
 * shows. KernelTrafficStats replaces TrafficStats so the speed test counts real bytes from the
 * host kernel. The server is stopped after every test.
 */
package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.TrafficStats;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.base.AbIncludeFragmentActivity;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.mvp.wifi.home.WifiHomeActivity;
import com.elrerix.cleaner.mvp.wifi.nearwifi.WifiFuncNearWifiResultFragment;
import com.elrerix.cleaner.mvp.wifi.nearwifi.WifiNearWifiActivity;
import com.elrerix.cleaner.mvp.wifi.safecheck.WifiFuncSafeCheckDangerFragment;
import com.elrerix.cleaner.mvp.wifi.safecheck.WifiFuncSafeCheckSafeFragment;
import com.elrerix.cleaner.mvp.wifi.safecheck.WifiSafeCheckActivity;
import com.elrerix.cleaner.mvp.wifi.speedcheck.WifiFuncSpeedCheckResultFragment;
import com.elrerix.cleaner.mvp.wifi.speedcheck.WifiSpeedCheckActivity;

import com.sun.net.httpserver.HttpServer;

import app.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLongArray;

import server.BackendServer;

/**
 * The WiFi jobs from Home's WiFi card, on a phone connected to the WPA2 network "HomeNet" that also sees an open
 * network and a secured one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiTest.KernelTrafficStats.class)
public class WifiTest extends AppTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own RunApp.
     */
    private final RunApp phone = new RunApp();
    /**
     * Set in phoneOnHomeWifi and stopped in stopServer, so it lives for exactly one test.
     */
    private HttpServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void phoneOnHomeWifi() throws Exception {
        // The cache is reached through the class, so it is static and would carry prefs over from
        // the previous test.
        PrefsHelper.cache.clear();
        File data = tmp.newFolder();
        // Only top-level files are copied and subfolders are skipped, so whatever the server
        // writes lands in the temporary folder.
        for (File file : new File("stubs/server/data").listFiles()) {
            if (file.isFile()) Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        // Port 0 lets the OS pick a free port; the chosen one is read back from getAddress on the
        // next line.
        server = BackendServer.start(0, data);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("cleaner.server", base);
        System.setProperty("cleaner.speedtest", base + "/dist.zip");
        List<ScanResult> results = new ArrayList<>();
        // A capabilities string of only [ESS] has no key management, which is what makes Cafe Free
        // the open network; 2437 and 2412 MHz are 2.4 GHz channels and 5180 MHz is a 5 GHz one.
        results.add(ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", 2437, -50));
        results.add(ShadowScanResult.newInstance("Cafe Free", "02:00:00:00:00:02", "[ESS]", 2412, -60));
        results.add(ShadowScanResult.newInstance("Neighbour", "02:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", 5180, -70));
        shadowOf(wifi()).setScanResults(results);
        // The BSSID matches the first scan result, so the connected network and the HomeNet row
        // are the same access point.
        joinNetwork("HomeNet", "02:00:00:00:00:01");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static WifiManager wifi() {
        return RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
    }

    private static void joinNetwork(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setRssi(-50);
        shadowOf(info).setLinkSpeed(144);
        // Replaces any earlier connection info, which is how the safety check test moves the phone
        // to another network.
        shadowOf(wifi()).setConnectionInfo(info);
    }

    /** From the start through the splash agreement to Home, location granted, then Home's WiFi card. */
    private void openWifiHome() throws Exception {
        phone.launch();
        phone.agree();
        assertEquals(MainActivity.class, phone.top().getClass());
        // Android returns WiFi scan results only to apps holding location permission, so it is
        // granted on Home before the WiFi card is opened.
        phone.step("grant:android.permission.ACCESS_FINE_LOCATION");
        phone.step("tap:wifi_entry");
        assertEquals(WifiHomeActivity.class, phone.top().getClass());
    }

    private Fragment waitForFragment(Class<? extends Fragment> type, int seconds) throws Exception {
        // Polls twice per second, so 15 seconds means 30 checks 500 ms apart; phone.top() must be
        // an AbIncludeFragmentActivity or the cast throws.
        for (int i = 0; i < seconds * 2; i++) {
            Fragment shown = ((AbIncludeFragmentActivity) phone.top()).getCurrentFragment();
            if (type.isInstance(shown)) return shown;
            phone.step("wait:500");
        }
        throw new AssertionError(type.getSimpleName() + " not shown; top " + phone.top()
                + " with " + ((AbIncludeFragmentActivity) phone.top()).getCurrentFragment());
    }

    /** The text of each row of the list, scrolled into view one after another. */
    private List<String> rowTexts(RecyclerView list, int textId) throws Exception {
        List<String> texts = new ArrayList<>();
        // RecyclerView binds only the rows on screen, so each row is scrolled into view before its
        // text is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        // The wait lets the scroll lay out before the holder is looked up; without it
        // findViewHolderForAdapterPosition can return null.
        phone.step("wait:50");
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void safetyCheckIsSafeOnWpa2AndFlagsAnOpenNetwork() throws Exception {
        openWifiHome();
        phone.step("tap:wifi_safe_check_icon");
        assertEquals(WifiSafeCheckActivity.class, phone.top().getClass());
        Fragment safe = waitForFragment(WifiFuncSafeCheckSafeFragment.class, 15);
        assertEquals("HomeNet", ((TextView) safe.requireView().findViewById(R.id.wifi_safe_wifi_name)).getText().toString());

        // the phone moves to the open network and checks again
        joinNetwork("Cafe Free", "02:00:00:00:00:02");
        phone.step("back");
        assertEquals(WifiHomeActivity.class, phone.top().getClass());
        phone.step("tap:wifi_safe_check_icon");
        Fragment danger = waitForFragment(WifiFuncSafeCheckDangerFragment.class, 15);
        RecyclerView list = danger.requireView().findViewById(R.id.wifi_danger_list);
        // On the open network the danger list must hold exactly one row, the no-encryption
        // warning.
        assertEquals(List.of(phone.top().getString(R.string.nosafe_noencrypt)),
                rowTexts(list, R.id.wifi_safecheck_viewholder_text));
    }

    @Test
    public void speedTestShowsTheMeanRateOfTheDownloadAndKeepsIt() throws Exception {
        // a download that lasts the whole test: a chunk (the query gives its size) every 50 ms until the app cancels
        AtomicLongArray sent = new AtomicLongArray(3); // bytes, first and last chunk's time
        // sent holds 0: bytes written, 1: the time of the first chunk, 2: the time of the latest
        // chunk; elapsed time runs from the first chunk to the last, not from the request.
        server.createContext("/paced.zip", exchange -> {
            byte[] chunk = new byte[Integer.parseInt(exchange.getRequestURI().getQuery())];
            // A length of 0 makes HttpServer use chunked encoding, so the body can go on until the
            // client closes it.
            exchange.sendResponseHeaders(200, 0);
            sent.set(0, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                for (;;) {
                    Thread.sleep(50);
                    out.write(chunk);
                    out.flush();
                    // compareAndSet stores the time only while slot 1 is still 0, and the loop
                    // resets slot 1 before each run, so it holds the first chunk of that run.
                    sent.compareAndSet(1, 0, System.currentTimeMillis());
                    sent.addAndGet(0, chunk.length);
                    sent.set(2, System.currentTimeMillis());
                }
            } catch (IOException | InterruptedException cancelled) {
                // the app cancels the download when its test ends
            }
        });
        openWifiHome();
        // At one chunk per 50 ms the nominal rates are 16 KiB × 20 = 320 KiB/s and 96 KiB × 20 =
        // 1920 KiB/s; the real rate is lower because writes take time, so the check uses the
        // measured mean.
        for (int chunk : new int[] {16 * 1024, 96 * 1024}) {
            sent.set(1, 0);
            System.setProperty("cleaner.speedtest",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/paced.zip?" + chunk);
            phone.step("tap:wifi_speed_detect_icon");
            assertEquals(WifiSpeedCheckActivity.class, phone.top().getClass());
            // sampling every 500 ms ends after 8 s
            Fragment result = waitForFragment(WifiFuncSpeedCheckResultFragment.class, 20);
            String speed = ((TextView) result.requireView().findViewById(R.id.tv_speed)).getText().toString();
            // Strips the unit letters, turns a decimal comma into a dot and scales MB/s to KB/s:
            // "1,8 MB/s" becomes "1.8" × 1024 = 1843.2; Double.parseDouble ignores the leftover
            // space.
            double shownKbps = Double.parseDouble(speed.replaceAll("[KMB/s]", "").replace(',', '.'))
                    * (speed.endsWith("MB/s") ? 1024 : 1);
            long elapsed = sent.get(2) - sent.get(1);
            // Bytes are turned into KiB and divided by elapsed seconds: 1,638,400 bytes over 5000
            // ms gives 1600 KiB × 1000 / 5000 = 320 KiB/s.
            double meanKbps = sent.get(0) / 1024.0 * 1000 / elapsed;
            // The tolerance is the share one 500 ms sample has in the run: a 320 KiB/s mean over
            // 8000 ms allows 320 × 500 / 8000 = 20 KiB/s.
            assertEquals(speed, meanKbps, shownKbps, meanKbps * 500 / elapsed); // within one 500 ms sample
            phone.step("wait:500");
            // The shown text must have been saved under "wifi_speed" half a second after the
            // result appears.
            assertEquals(speed, PrefsHelper.getString("wifi_speed", ""));
            // Back returns to the WiFi home screen, so the second run taps the icon from the same
            // place.
            phone.step("back");
        }
    }

    @Test
    public void nearbyWifiListsNetworksWithLocksAndConnectsWithThePassword() throws Exception {
        openWifiHome();
        phone.step("tap:wifi_near_wifi_icon");
        assertEquals(WifiNearWifiActivity.class, phone.top().getClass());
        Fragment result = waitForFragment(WifiFuncNearWifiResultFragment.class, 10);
        phone.step("wait:500");
        RecyclerView list = result.requireActivity().findViewById(R.id.recycler_view);
        // The rows keep the order of the scan results given in phoneOnHomeWifi.
        assertEquals(List.of("HomeNet", "Cafe Free", "Neighbour"), rowTexts(list, R.id.nearwifi_holder_name));
        String locked = phone.top().getString(R.string.wifi_safe_mode), open = phone.top().getString(R.string.wifi_warning);
        assertEquals(List.of(locked, open, locked), rowTexts(list, R.id.nearwifi_holder_encrypt));
        // Only the connected network, HomeNet in the first row, shows the OK mark.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.nearwifi_holder_ok_img).getVisibility());

        // Neighbour is secured, so the tap opens a bottom sheet whose button leads to the password
        // dialog.
        row(list, 2).performClick();
        phone.step("wait:100");
        // getLatestDialog gives the dialog shown most recently, which is why the sheet and the
        // input dialog are each read right after the tap that opens them.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.bottom_sheet_upgrade_btn).performClick();
        phone.step("wait:100");
        Dialog input = ShadowDialog.getLatestDialog();
        assertEquals("Neighbour", ((TextView) input.findViewById(R.id.input_title)).getText().toString());
        ((EditText) input.findViewById(R.id.input)).setText("s3cret-pass");
        input.findViewById(R.id.btn_confirm).performClick();
        phone.step("wait:100");

        // The password is expected to come back as exactly one network suggestion for Neighbour.
        List<WifiNetworkSuggestion> suggestions = wifi().getNetworkSuggestions();
        assertEquals(1, suggestions.size());
        assertEquals("Neighbour", suggestions.get(0).getSsid());
        assertEquals("s3cret-pass", suggestions.get(0).getPassphrase());

        // the details of the network the phone is on
        phone.step("tap:nav_back");
        // With the RSSI of -50 from joinNetwork, the current network's signal level must read
        // 100%.
        assertEquals("100%", ((TextView) phone.top().findViewById(R.id.level_value)).getText().toString());
        // The encryption type is read only after a further wait, since the assertion expects it to
        // show later than the level.
        phone.step("wait:500");
        assertEquals("WPA2", ((TextView) phone.top().findViewById(R.id.encrypt_value)).getText().toString());
    }

    /**
     * TrafficStats as on a phone: the received bytes the kernel counts on all interfaces (Robolectric's own answers
     * "unsupported"), read from the host's /proc/net/dev, so the speed test sees the bytes of its download.
     */
    @Implements(TrafficStats.class)
    public static class KernelTrafficStats {
        @Implementation
        protected static long getTotalRxBytes() {
            try {
                long total = 0;
                // Each interface line looks like "eth0: 5120 40 0 ..."; the first number after the
                // colon is its received bytes, and the header lines have no colon, so they are
                // skipped.
                for (String line : Files.readAllLines(new File("/proc/net/dev").toPath())) {
                    int colon = line.indexOf(':');
                    if (colon < 0) continue;
                    total += Long.parseLong(line.substring(colon + 1).trim().split("\\s+")[0]);
                }
                return total;
            } catch (Exception e) {
                // A host without /proc/net/dev, or a line that fails to parse, gives UNSUPPORTED,
                // the same answer Robolectric gives.
                return TrafficStats.UNSUPPORTED;
            }
        }

        @Implementation
        protected static long getUidRxBytes(int uid) {
            // The app's own UID is given the host-wide total, so its count includes the loopback
            // download from the test server.
            return getTotalRxBytes();
        }
    }
}
