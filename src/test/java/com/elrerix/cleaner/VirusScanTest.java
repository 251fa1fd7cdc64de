package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.entity.VirusScanRiskEntity;
import com.elrerix.cleaner.entity.VirusScanSimpleEntity;
import com.elrerix.cleaner.mvp.virus.VirusScanActivity;
import com.elrerix.cleaner.mvp.virus.ignore.VirusIgnoreActivity;
import com.elrerix.cleaner.mvp.virus.scan.VirusScanOkFragment;
import com.elrerix.cleaner.mvp.virus.scan.VirusScanRiskFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.AppUtils;
import app.util.JsonUtils;
import app.util.PrefsHelper;

/**
 * The virus scan from Home's entry: on a phone whose maker has an auto-start screen, with ADB enabled, an app installed
 * whose package is in assets/virus_list.json and one installed from outside the Play Store, the scan ends on the risk
 * list showing auto-start off, the threat app, the unknown-origin app and USB debugging among its risks, and no thread
 * of the app crashes on the way.
 * Ignored risks move to the ignore list and a restored one comes back on the next scan; with no risk the scan ends
 * on the OK screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VirusScanTest extends AppTest {

    @Before
    public void clearStatics() {
        // the app keeps its prefs cache and installed-package list in statics, which outlive the previous test's phone
        PrefsHelper.cache.clear();
        AppUtils.installedPackagesCache = null;
    }

    @Test
    public void listedAppAndAdbShowAsRisks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("Xiaomi"); // AutoStartSettings knows its auto-start screen
        setAdb(app, 1);
        install(app, "com.example.madeup.threat.one", "com.android.vending"); // listed in src/main/assets/virus_list.json
        install(app, "com.example.sideloaded.tool", "com.example.fileexplorer"); // an APK opened from a file manager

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
        RunApp phone = startApp();
        VirusScanRiskFragment result = (VirusScanRiskFragment) scan(phone);
        List<Integer> ids = ids(result.risks);
        // 1: auto-start off, 2: listed apps, 4: USB debugging, 5: apps from outside the Play Store
        assertTrue("risks " + ids, ids.contains(1) && ids.contains(2) && ids.contains(4) && ids.contains(5));
        assertEquals(1, result.scanData.getRiksAppCount());
        assertEquals(1, result.scanData.getUnknowOrignApps());
    }

    @Test
    public void ignoredRiskGoesToTheIgnoreListAndComesBackWhenRestored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        setAdb(app, 1);
        install(app, "com.example.sideloaded.tool", "com.example.fileexplorer");
        RunApp phone = startApp();
        VirusScanRiskFragment result = (VirusScanRiskFragment) scan(phone);
        assertTrue("risks " + ids(result.risks), ids(result.risks).contains(5));
        // the user ignores every risk (each row's ignore button); the last one ends on the OK screen
        for (int row = firstRisk(result.risks); row >= 0; row = firstRisk(result.risks)) {
            tapInRow(phone, result.riskList, row, R.id.riskCancel);
            phone.step("wait:300");
        }
        VirusScanActivity scanScreen = (VirusScanActivity) phone.top();
        assertTrue(scanScreen.getCurrentFragment() instanceof VirusScanOkFragment);
        assertEquals(View.VISIBLE, scanScreen.findViewById(R.id.ignoreButton).getVisibility());

        phone.step("tap:ignoreButton");
        phone.step("wait:500");
        VirusIgnoreActivity ignoreList = (VirusIgnoreActivity) phone.top();
        List<Integer> ignored = ids(ignoreList.riskItems);
        assertTrue("ignored " + ignored, ignored.contains(4) && ignored.contains(5));
        tapInRow(phone, ignoreList.recyclerView, ignored.indexOf(5), R.id.item_risk_ignore); // restore the unknown-origin risk
        phone.step("wait:300");
        assertFalse(ids(ignoreList.riskItems).contains(5));
        VirusScanSimpleEntity saved = JsonUtils.fromJson(PrefsHelper.getString("virus_scan_ignore_json"), VirusScanSimpleEntity.class);
        assertTrue(saved.isUsbEnableIgnore() && !saved.isUnknowOrignAppsIgnore());

        phone.step("back"); // the OK screen
        phone.step("back"); // Home
        VirusScanRiskFragment again = (VirusScanRiskFragment) scan(phone);
        assertTrue("risks " + ids(again.risks), ids(again.risks).contains(5) && !ids(again.risks).contains(4));
    }

    @Test
    public void noRiskEndsOnTheOkScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        setAdb(app, 0);
        // DeviceUtils.hasSuCommand runs "which su" on the machine under the test, which may have one: the phone's user
        // ignored root on an earlier scan, so it is not checked
        VirusScanSimpleEntity earlier = new VirusScanSimpleEntity();
        earlier.setRoot(true);
        earlier.setRootIgnore(true);
        PrefsHelper.putStringSync("virus_scan_ignore_json", JsonUtils.toJson(earlier));
        RunApp phone = startApp();
        assertTrue(scan(phone) instanceof VirusScanOkFragment);
    }

    private static RunApp startApp() throws Exception {
        RunApp phone = new RunApp();
        phone.launch();
        phone.agree();
        return phone;
    }

    /** Taps Home's virus scan entry and waits for the result screen. */
    private static Object scan(RunApp phone) throws Exception {
        phone.step("tap:virus_scan_entry");
        assertEquals(VirusScanActivity.class, phone.top().getClass());
        // the fourth bar paces the scan: 100 ticks of 190 ms, then the result
        for (int i = 0; i < 60; i++) {
            Object current = ((VirusScanActivity) phone.top()).getCurrentFragment();
            if (current instanceof VirusScanRiskFragment || current instanceof VirusScanOkFragment) return current;
            phone.step("wait:500");
        }
        throw new AssertionError("no scan result");
    }

    private static void setAdb(Application app, int enabled) {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, enabled);
        // DeviceUtils.isAdbEnabled reads it through Settings.Secure, which Android forwards to Global for moved keys;
        // Robolectric keeps Secure apart, so the phone's value is mirrored there
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, enabled);
    }

    private static void install(Application app, String packageName, String installer) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setInstallSourceInfo(packageName, installer, installer);
    }

    private static List<Integer> ids(List<VirusScanRiskEntity> risks) {
        List<Integer> ids = new ArrayList<>();
        for (VirusScanRiskEntity risk : risks) ids.add(risk.getId());
        return ids;
    }

    /** The first row that is a risk (the ad row has no id). */
    private static int firstRisk(List<VirusScanRiskEntity> risks) {
        for (int i = 0; i < risks.size(); i++) if (risks.get(i).getId() > 0) return i;
        return -1;
    }

    private static void tapInRow(RunApp phone, RecyclerView list, int position, int id) throws Exception {
        list.scrollToPosition(position);
        phone.step("wait:100");
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        if (row == null) throw new AssertionError("row " + position + " is not shown");
        row.itemView.findViewById(id).performClick();
    }
}
