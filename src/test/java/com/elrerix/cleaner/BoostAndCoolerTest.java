/*
 * Drives phone boost and the CPU cooler through RunApp from the home screen. Before each test,
 * otherAppInUse starts a backend on a fresh copy of the stub data and installs one extra app with
 * recent foreground time. openHome launches the app, agrees to the policy and checks that
 * MainActivity is on top. Each test then taps an entry and waits long enough for the screen's
 * timed steps to finish before it reads the activity's fields and checks that the finish screen is
 * on top.
 */
package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.mvp.mainfunc.FuncFinishActivity;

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
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** Phone boost and CPU cooler, opened from the home screen's entries on a phone with another app in use. */
@RunWith(RobolectricTestRunner.class)
public class BoostAndCoolerTest extends AppTest {

    /**
     * The installed extra app. The boost test expects it to be the only app listed and the one
     * sent to the background.
     */
    private static final String OTHER_APP = "org.example.game";

    /**
     * JUnit makes a new instance for each test, so each test drives its own RunApp.
     */
    private final RunApp phone = new RunApp();
    private HttpServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Another app is installed and was in the foreground for ten minutes in the last hour (the usage list the app reads). */
    @Before
    public void otherAppInUse() throws Exception {
        // Each test is a fresh install: the preferences are new, so drop the values PrefsHelper still holds from the
        // test before. (AppTest has already waited for the Instrumentation swap.)
        PrefsHelper.cache.clear();
        // A copy of the stub data for this test alone, removed by the TemporaryFolder rule, so the
        // server starts from the same files every time.
        File data = tmp.newFolder();
        for (File file : new File("stubs/server/data").listFiles()) {
            if (file.isFile()) Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        // Port 0 picks a free port; the property carries the real one to the app.
        server = BackendServer.start(0, data);
        System.setProperty("cleaner.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        // A minimal PackageInfo: only the package name, set on both the package and its
        // ApplicationInfo.
        PackageInfo info = new PackageInfo();
        info.packageName = OTHER_APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = OTHER_APP;
        shadowOf(app.getPackageManager()).installPackage(info);
        long now = System.currentTimeMillis();
        // A weekly bucket from now − 3 600 000 ms to a last use at now − 60 000 ms, with 600 000
        // ms in the foreground.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_WEEKLY,
                UsageStatsBuilder.newBuilder().setPackageName(OTHER_APP).setFirstTimeStamp(now - 3_600_000)
                        .setLastTimeStamp(now - 60_000).setLastTimeUsed(now - 60_000)
                        .setTotalTimeInForeground(600_000).build());
    }

    @After
    public void stopServer() {
        // The property is not cleared here; the next test's setup overwrites it with its own
        // server's port.
        server.stop(0);
    }

    private void openHome() throws Exception {
        phone.launch();
        phone.agree();
        assertEquals(MainActivity.class, phone.top().getClass());
    }

    @Test
    public void boostStopsTheListedAppsAndShowsTheFinishScreen() throws Exception {
        openHome();
        phone.step("tap:accelerate_entry");
        assertEquals(AccelerateActivity.class, phone.top().getClass());
        AccelerateActivity boost = (AccelerateActivity) phone.top();
        // The wait covers the scan. usageApps is static, so it is read from the class, not from
        // the activity.
        phone.step("wait:4000");
        assertEquals(1, AccelerateActivity.usageApps.size());
        assertEquals(OTHER_APP, AccelerateActivity.usageApps.get(0).packageName);
        phone.step("tap:start");
        // The wait covers stopping the listed apps. Robolectric's ActivityManager shadow keeps the
        // package last passed to killBackgroundProcesses as its background package.
        phone.step("wait:6000");
        ActivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        assertEquals(OTHER_APP, shadowOf(manager).getBackgroundPackage());
        // One app stopped out of the one listed.
        assertEquals("1 / 1", ((TextView) boost.findViewById(R.id.progress_count)).getText().toString());
        assertEquals(FuncFinishActivity.class, phone.top().getClass());
    }

    @Test
    public void coolerShowsTheBatteryTemperatureFallingThenTheFinishScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The battery temperature extra is in tenths of a degree, so 420 is 42.0 °C. The broadcast
        // is sticky, so the cooler still receives it when it registers later.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 420).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        openHome();
        phone.step("tap:cooler_entry");
        assertEquals(CpuCoolerActivity.class, phone.top().getClass());
        CpuCoolerActivity cooler = (CpuCoolerActivity) phone.top();
        List<String> shown = new ArrayList<>();
        // Records every text the percent view takes, in order, so the end of the animation can be
        // checked after the wait.
        cooler.percentText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        phone.step("wait:9000");
        // 42.0 °C read from the battery: the count to 99, then one degree higher, then down by 0.5 and 1.0
        assertEquals("99", shown.get(shown.size() - 4));
        assertEquals(List.of("43", "42.5", "42"), shown.subList(shown.size() - 3, shown.size()));
        assertEquals(app.getString(R.string.celsius_sign), cooler.unitText.getText().toString());
        assertEquals(FuncFinishActivity.class, phone.top().getClass());
    }
}
