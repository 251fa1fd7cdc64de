package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.elrerix.cleaner.entity.VirusScanRiskEntity;
import com.elrerix.cleaner.mvp.virus.VirusScanActivity;
import com.elrerix.cleaner.mvp.virus.scan.VirusScanRiskFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The virus scan from Home's entry: on a phone with ADB enabled and an app installed whose package is in
 * assets/virus_list.json, the scan ends on the risk list showing the threat app and USB debugging among its risks,
 * and no thread of the app crashes on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class VirusScanTest extends AppTest {

    @Test
    public void listedAppAndAdbShowAsRisks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        // DeviceUtils.isAdbEnabled reads it through Settings.Secure, which Android forwards to Global for moved keys;
        // Robolectric keeps Secure apart, so the phone's value is mirrored there
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        PackageInfo threat = new PackageInfo();
        threat.packageName = "com.example.madeup.threat.one"; // listed in src/main/assets/virus_list.json
        threat.applicationInfo = new ApplicationInfo();
        threat.applicationInfo.packageName = threat.packageName;
        shadowOf(app.getPackageManager()).installPackage(threat);

        // on a phone an uncaught exception on any of the app's threads ends the app: the test keeps them
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { crashes.add(e); appHandler.uncaughtException(thread, e); });
        try {
            scanWithThreatAndAdb();
            assertEquals("crashes", Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(appHandler);
        }
    }

    private void scanWithThreatAndAdb() throws Exception {
        RunApp phone = new RunApp();
        phone.launch();
        phone.step("wait:500");
        phone.step("tap:checkbox");
        phone.step("tap:guide_agree_text");
        phone.step("wait:3000");
        phone.step("tap:virus_scan_entry");
        assertEquals(VirusScanActivity.class, phone.top().getClass());
        // the fourth bar paces the scan: 100 ticks of 190 ms, then the result
        for (int i = 0; i < 60 && !(((VirusScanActivity) phone.top()).getCurrentFragment() instanceof VirusScanRiskFragment); i++) {
            phone.step("wait:500");
        }
        VirusScanRiskFragment result = (VirusScanRiskFragment) ((VirusScanActivity) phone.top()).getCurrentFragment();
        List<Integer> ids = new ArrayList<>();
        for (VirusScanRiskEntity risk : result.risks) ids.add(risk.getId());
        assertTrue("risks " + ids, ids.contains(2) && ids.contains(4)); // 2: listed apps, 4: USB debugging
        assertEquals(1, result.scanData.getRiksAppCount());
    }
}
