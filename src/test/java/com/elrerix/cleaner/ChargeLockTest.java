/*
 * Drives the charge lock end to end under Robolectric: each test starts with an empty pref cache
 * and its own stub backend, switches the lock on from the settings screen, then fakes a charging
 * battery and a screen off/on cycle and expects the lock screen on top showing the level. Setup
 * and teardown bracket each test with that server, whose address is published in the
 * cleaner.server system property.
 */
package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.elrerix.cleaner.mvp.lock.ChargeLockActivity;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.mvp.setting.SettingActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.file.Files;

import app.util.PrefsHelper;
import server.BackendServer;

/** Charge lock: switched on in the settings, it covers the lock screen with the charge level while the phone charges. */
@RunWith(RobolectricTestRunner.class)
public class ChargeLockTest extends AppTest {

    private final RunApp phone = new RunApp();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        PrefsHelper.cache.clear();
        // The server gets copies of the stub data's regular files in a per-test temporary folder,
        // never the stub folder itself; subfolders are skipped.
        File data = tmp.newFolder();
        for (File file : new File("stubs/server/data").listFiles()) {
            if (file.isFile()) Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        server = BackendServer.start(0, data);
        System.setProperty("cleaner.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void screenOffAndOnWhileChargingOpensTheChargeLockWithTheLevel() throws Exception {
        phone.launch();
        phone.agree();
        assertEquals(MainActivity.class, phone.top().getClass());
        phone.step("tap:" + app.getString(R.string.tab_mine));
        phone.step("tap:setting_icon");
        assertEquals(SettingActivity.class, phone.top().getClass());
        // the lock needs "display over other apps"
        ShadowSettings.setCanDrawOverlays(true);
        phone.step("tap:charge_lock_row");
        assertTrue(PrefsHelper.getBoolean2("charge_lock_open", false));
        phone.step("back");

        // Sent sticky, so a receiver registered later for ACTION_BATTERY_CHANGED still gets this
        // state; level 64 of scale 100 is 64 percent, the text checked below.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 64).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Off then on, in that order, while the sticky battery state says it is charging on AC.
        phone.step("broadcast:" + Intent.ACTION_SCREEN_OFF);
        phone.step("broadcast:" + Intent.ACTION_SCREEN_ON);
        assertEquals(ChargeLockActivity.class, phone.top().getClass());
        ChargeLockActivity lock = (ChargeLockActivity) phone.top();
        assertEquals("64", ((TextView) lock.findViewById(R.id.lock_info_percent)).getText().toString());
    }
}
