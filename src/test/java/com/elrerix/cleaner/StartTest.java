package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.provider.Settings;
import android.net.Uri;
import android.util.Xml;
import android.view.KeyEvent;
import android.widget.CheckBox;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import com.elrerix.cleaner.mvp.clean.GarbageCleanActivity;
import com.elrerix.cleaner.mvp.feedback.FeedbackActivity;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.mvp.mine.cleanrecord.CleanHistoryActivity;
import com.elrerix.cleaner.mvp.recommend.NewGuideFinishActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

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
        // Overlays already allowed, so the first start does not leave for the overlay settings screen; on the phone
        // that launch sets up, half its RAM free (the app reads the total from /proc/meminfo, in KiB) and external
        // storage 60 % used.
        ShadowSettings.setCanDrawOverlays(true);
        RunApp phone = new RunApp();
        phone.launch();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = Long.parseLong(Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D", "")) * 1024;
        memory.availMem = memory.totalMem / 2;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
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
            // apps for the guide to list: as many as a phone has, since the guide's count runs beside its list's loading
            for (int n = 0; n < 40; n++) {
                String name = "org.example.app" + n;
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = name;
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            }
            AppUtils.installedPackagesCache = null; // a thread of the previous test's app may have listed the apps since
            // the switches are fetched once per process, and this test class's process may have fetched them already
            RemoteConfigManager.reloadConfig(RemoteConfigManager.getInstance());
            RunApp phone = new RunApp();
            phone.launch();
            phone.step("wait:1500");
            // the switches arrive from the server
            SpecialCleanTest.waitFor(phone, () -> RemoteConfigManager.getInstance().getInt("new_guild_config", 0) == 1);
            phone.step("tap:guide_agree_text");
            assertEquals(NewUserGuideActivity.class, phone.top().getClass());
            phone.step("grant:" + android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // the guide counts and lists the apps, then shows its clean page
            SpecialCleanTest.waitFor(phone, () -> phone.top().findViewById(R.id.start).isShown()
                    && phone.top().findViewById(R.id.start).isEnabled());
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

    /**
     * The launcher's static shortcuts, read from the file that the launcher activity names as a launcher does, each
     * open their screen through ShortCutRouterActivity; boost first asks for usage access, which the app lacks.
     */
    @Test
    public void launcherShortcutsOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RunApp phone = new RunApp();
        phone.launch();
        phone.agree();
        PackageManager pm = app.getPackageManager();
        ActivityInfo launcher = pm.getActivityInfo(pm.getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                PackageManager.GET_META_DATA);
        XmlResourceParser xml = app.getResources().getXml(launcher.metaData.getInt("android.app.shortcuts"));
        Map<String, Intent> shortcuts = new LinkedHashMap<>();
        String id = null;
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            if (xml.getName().equals("shortcut")) id = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "shortcutId");
            if (xml.getName().equals("intent")) shortcuts.put(id, Intent.parseIntent(app.getResources(), xml, Xml.asAttributeSet(xml)));
        }
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("clean", GarbageCleanActivity.class);
        screens.put("accelerate", AccelerateActivity.class);
        screens.put("battery", SavingBatteryActivity.class);
        screens.put("cpu", CpuCoolerActivity.class);
        assertEquals(screens.keySet(), shortcuts.keySet());
        for (Map.Entry<String, Intent> shortcut : shortcuts.entrySet()) {
            assertEquals(ShortCutRouterActivity.class.getName(), shortcut.getValue().getComponent().getClassName());
            phone.step("home");
            app.startActivity(shortcut.getValue().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            phone.step("wait:300");
            if (shortcut.getKey().equals("accelerate")) {
                // no usage access: the router sends the user to Android's setting and waits; the user grants it
                Activity router = phone.top();
                IntentForResult asked = shadowOf(router).getNextStartedActivityForResult();
                assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, asked.intent.getAction());
                long now = System.currentTimeMillis();
                shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_WEEKLY,
                        UsageStatsBuilder.newBuilder().setPackageName("org.example.game").setFirstTimeStamp(now - 3_600_000)
                                .setLastTimeStamp(now - 60_000).setLastTimeUsed(now - 60_000).build());
                shadowOf(router).receiveResult(asked.intent, Activity.RESULT_OK, null);
                phone.step("wait:300");
            }
            assertEquals(screens.get(shortcut.getKey()), phone.top().getClass());
            phone.top().finish(); // closed before it goes on to its finish screen
            phone.step("wait:100");
        }
    }

    /**
     * The second back on Home opens the rating dialog: a choice picked by its word gives done the label that names its
     * route, "Email" the store and "911" feedback; done takes it there and posts star 0 (the choices carry the ids
     * the label is read from, not radio_button1..5).
     */
    @Test
    public void exitRatingDialogTakesTheChosenWordToTheStoreOrToFeedback() throws Exception {
        File data = Files.createTempDirectory("backend-data").toFile();
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        HttpServer server = BackendServer.start(0, data);
        System.setProperty("cleaner.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            installPlayStore();
            RunApp phone = new RunApp();
            phone.launch();
            phone.agree();
            MainActivity main = (MainActivity) phone.top();
            phone.step("back");
            ShadowDialog.getLatestDialog().cancel(); // the new-user exit dialog, closed by the back key
            File stars = new File(data, "stars.jsonl");
            for (String word : new String[] {"Email", "911"}) {
                phone.step("back");
                Dialog dialog = ShadowDialog.getLatestDialog();
                tap(dialog, word);
                String label = main.getString(word.equals("911") ? R.string.feedback : R.string.incense);
                assertEquals(label, ((TextView) dialog.findViewById(R.id.done_button)).getText().toString());
                tap(dialog, label);
                assertFalse(dialog.isShowing());
                if (word.equals("Email")) {
                    Intent store = shadowOf(main).getNextStartedActivity();
                    assertEquals("market://details?id=" + main.getPackageName() + " com.android.vending",
                            store.getDataString() + " " + store.getPackage());
                    // as on a phone that has not rated yet, the next back opens the rating dialog again
                    PrefsHelper.putBooleanSync("main_rating_review", false);
                    PrefsHelper.putLongSync("dialog_rating_time", 0);
                    main.lastDialogTime = 0;
                }
                phone.step("wait:500");
            }
            assertEquals(FeedbackActivity.class, phone.top().getClass());
            for (int i = 0; i < 100 && (!stars.exists() || Files.readAllLines(stars.toPath()).size() < 2); i++) {
                phone.step("wait:100");
            }
            assertEquals(2, Files.readAllLines(stars.toPath()).size());
            for (String line : Files.readAllLines(stars.toPath())) {
                assertTrue(line, line.contains("\"star\":0") && line.contains("\"position\":2"));
            }
        } finally {
            RemoteConfigManager.getInstance().configMap.clear(); // the next test's phone has not fetched this server's switches
            System.clearProperty("cleaner.server");
            server.stop(0);
        }
    }

    /** The phone has a Play store app, which takes market links. */
    static void installPlayStore() throws Exception {
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    /** A finger on the word shown in the dialog's window. */
    private static void tap(Dialog dialog, String word) {
        View view = shown(dialog.getWindow().getDecorView(), word);
        if (view == null) throw new AssertionError("no " + word + " shown in the dialog");
        view.performClick();
    }

    private static View shown(View view, String word) {
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText()) && view.isShown()
                && view.getHeight() > 0) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), word);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A deep link of type url_type_cpu opens the cooler; Home's buttons are reached by their words: the clean history at
     * the page's foot (it takes a tap once the foot scrolls into view) and the language, where a language chosen is
     * stored and the app restarts in it.
     */
    @Test
    public void deepLinkOpensTheCoolerAndALanguageChoiceRestartsTheAppInIt() throws Exception {
        RunApp phone = new RunApp();
        phone.launch();
        phone.agree();
        // a link that routes nowhere closes its invisible screen; a link handed on to that screen is the one routed
        phone.step("open:atom://cleaner.example/other");
        assertEquals(MainActivity.class, phone.top().getClass());
        ActivityController<UrlEvokeActivity> evoke = Robolectric.buildActivity(UrlEvokeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("atom://cleaner.example/other"))).setup();
        evoke.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("atom://cleaner.example/funcs?type=url_type_cpu")));
        assertEquals(CpuCoolerActivity.class.getName(), shadowOf(evoke.get()).getNextStartedActivity().getComponent().getClassName());
        phone.step("open:atom://cleaner.example/funcs?type=url_type_cpu");
        assertEquals(CpuCoolerActivity.class, phone.top().getClass());
        phone.top().finish();
        phone.step("wait:300");

        phone.step("tap:" + phone.top().getString(R.string.cleaning_history));
        assertEquals(CleanHistoryActivity.class, phone.top().getClass());
        // its settings show the daily clean on, as the timer service takes it when nothing is stored
        phone.step("tap:titleview_third_icon");
        assertTrue(((SwitchCompat) phone.top().findViewById(R.id.daily_switch)).isChecked());
        phone.step("back");
        phone.step("back");
        phone.step("tap:" + phone.top().getString(R.string.language));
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
