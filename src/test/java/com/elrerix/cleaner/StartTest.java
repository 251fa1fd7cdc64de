package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.CheckBox;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.mvp.recommend.NewGuideFinishActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Arrays;

import app.dialog.TitleContentDialog;
import app.util.AppUtils;
import app.util.PrefsHelper;
import app.util.RemoteConfigManager;
import server.BackendServer;

/** The start path: the launcher opens the splash with its agreement; agreeing leads to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Before
    public void freshInstall() {
        // the app keeps its prefs cache and installed-package list in statics, which outlive the previous test's phone
        PrefsHelper.cache.clear();
        AppUtils.installedPackagesCache = null;
    }

    @Test
    public void agreeingOnFirstRunOpensTheMainScreen() throws Exception {
        // The phone: half its RAM free (the app reads the total from /proc/meminfo, in KiB), external storage 60 %
        // used, and overlays already allowed, so the first start does not leave for the overlay settings screen.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = Long.parseLong(Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D", "")) * 1024;
        memory.availMem = memory.totalMem / 2;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
        ShadowSettings.setCanDrawOverlays(true);
        RunApp phone = new RunApp();
        phone.launch();
        assertEquals(SplashActivity.class, phone.top().getClass());
        phone.step("wait:500");
        assertFalse(PrefsHelper.getBoolean2("policy_agree", false));
        assertTrue(((CheckBox) phone.top().findViewById(R.id.checkbox)).isChecked());
        phone.step("tap:checkbox"); // unticked: agree is disabled
        assertFalse(phone.top().findViewById(R.id.guide_agree_text).isEnabled());
        phone.step("tap:checkbox"); // ticked again
        phone.step("tap:guide_agree_text");
        assertTrue(PrefsHelper.getBoolean2("policy_agree", false));
        phone.step("wait:3000");
        assertEquals(MainActivity.class, phone.top().getClass());

        // Home's RAM and storage rings show the phone's figures; the More and Mine tabs show their pages.
        MainActivity main = (MainActivity) phone.top();
        main.tabLayout.getTabAt(1).select();
        phone.step("wait:300");
        boolean moreShown = main.moreFragment.requireView().isShown();
        main.tabLayout.getTabAt(2).select();
        phone.step("wait:300");
        assertEquals(Arrays.asList(50, 60, true, true), Arrays.asList(main.homeFragment.memoryProgress.progress,
                main.homeFragment.storageProgress.progress, moreShown, main.mineFragment.requireView().isShown()));

        // The back key (on a phone in touch mode no focused view takes it first) opens the exit dialog, on the first
        // press the new-user one, instead of leaving.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.exitDialog.isShowing());
    }

    /** With the server's new_guild_config at 1, the first agreement leads through the new-user guide to the main screen. */
    @Test
    public void guideSwitchOnLeadsThroughTheNewUserGuide() throws Exception {
        File data = Files.createTempDirectory("backend-data").toFile();
        for (File file : new File("stubs/server/data").listFiles()) {
            String text = new String(Files.readAllBytes(file.toPath()));
            Files.write(new File(data, file.getName()).toPath(), text.replace("\"new_guild_config\": [{\"v\": \"0\"",
                    "\"new_guild_config\": [{\"v\": \"1\"").getBytes());
        }
        HttpServer server = BackendServer.start(0, data);
        System.setProperty("cleaner.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            for (String name : new String[] {"org.example.notes", "org.example.game"}) { // apps for the guide to list
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = name;
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            }
            // the switches are fetched once per process, and this test class's process may have fetched them already
            RemoteConfigManager.reloadConfig(RemoteConfigManager.getInstance());
            RunApp phone = new RunApp();
            phone.launch();
            phone.step("wait:1500");
            phone.step("tap:guide_agree_text");
            assertEquals(NewUserGuideActivity.class, phone.top().getClass());
            phone.step("wait:2000");
            phone.step("grant:" + android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            phone.step("tap:start");
            ShadowDialog.getLatestDialog().findViewById(R.id.guide_yes_btn).performClick();
            phone.step("wait:3000");
            assertEquals(NewGuideFinishActivity.class, phone.top().getClass());
            phone.step("back");
            Dialog leave = ShadowDialog.getLatestDialog();
            if (leave.isShowing()) leave.findViewById(R.id.tv_second_button).performClick();
            phone.step("wait:500");
            assertEquals(MainActivity.class, phone.top().getClass());
        } finally {
            RemoteConfigManager.getInstance().configMap.clear(); // the next test's phone has not fetched this server's switches
            System.clearProperty("cleaner.server");
            server.stop(0);
        }
    }

    /** A deep link of type url_type_cpu opens the cooler; a language chosen in LanguageActivity is stored and the app restarts in it. */
    @Test
    public void deepLinkOpensTheCoolerAndALanguageChoiceRestartsTheAppInIt() throws Exception {
        RunApp phone = new RunApp();
        phone.launch();
        phone.step("wait:500");
        phone.step("tap:guide_agree_text");
        phone.step("wait:3000");
        phone.step("open:atom://cleaner.example/funcs?type=url_type_cpu");
        assertEquals(CpuCoolerActivity.class, phone.top().getClass());
        phone.top().finish();
        phone.step("wait:300");

        phone.step("tap:language_button");
        assertEquals(LanguageActivity.class, phone.top().getClass());
        phone.step("tap:中文简体");
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // the app ends its process to restart: keep the test's
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
            @Override public void checkPermission(Permission perm) { }
        });
        try {
            ((TitleContentDialog) ShadowDialog.getLatestDialog()).rightButton.performClick();
            phone.step("wait:1000");
        } finally {
            System.setSecurityManager(system);
        }
        assertEquals("zh", PrefsHelper.getString3("language"));
        assertEquals(SplashActivity.class, phone.top().getClass());
        assertEquals("zh", phone.top().getResources().getConfiguration().locale.getLanguage());
    }
}
