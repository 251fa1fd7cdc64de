package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Environment;
import android.view.KeyEvent;

import com.elrerix.cleaner.mvp.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import app.util.PrefsHelper;

/** The start path: the launcher opens the splash with its agreement; agreeing leads to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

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
        phone.step("tap:checkbox");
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
}
