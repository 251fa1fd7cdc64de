package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrerix.cleaner.entity.MedalEntity;
import com.elrerix.cleaner.mvp.clean.GarbageCleanActivity;
import com.elrerix.cleaner.mvp.feedback.FeedbackActivity;
import com.elrerix.cleaner.mvp.mainfunc.FuncFinishActivity;
import com.elrerix.cleaner.mvp.medal.MedalShowActivity;
import com.elrerix.cleaner.widget.cleanrecord.CleanHistoryView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.util.FileSizeUtils;
import app.util.PrefsHelper;
import app.util.VersionUpdater;
import server.BackendServer;

/**
 * Junk clean as a user runs it: Home's clean entry opens GarbageCleanActivity, whose scan finds the junk put on the
 * phone's storage; cleaning deletes the selected files (empty folders are left, as the cleaning page says) and the
 * result page shows the size that is added to total_clean_size; the finish screen follows, and Mine's clean records
 * and medals count the clean. (A scan never finds nothing: it always lists a memory
 * entry and fixed sizes for the empty-folder and log pools; "nothing to clean" comes only right after a clean.)
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest extends AppTest {

    private HttpServer server;
    private File data;

    @Before
    public void startServer() throws Exception {
        // the app keeps its prefs cache and storage root in statics, which outlive the previous test's app and storage
        PrefsHelper.cache.clear();
        VersionUpdater.storageRoot = VersionUpdater.getStorageRoot();
        data = Files.createTempDirectory("backend-data").toFile();
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        server = BackendServer.start(0, data);
        System.setProperty("cleaner.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty("cleaner.server");
        server.stop(0);
    }

    @Test
    public void cleaningDeletesTheScannedJunkAndKeepsTheCleanedSize() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File apk = junk(new File(root, "Download/old.apk"), 4096);
        File log = junk(new File(root, "app.log"), 2048);
        File thumbnail = junk(new File(root, "DCIM/Camera/.thumbnail/t1.jpg"), 8192);
        File thumbnails = junk(new File(root, "DCIM/.thumbnails/t2.jpg"), 1024); // the platform's folder name
        File empty = new File(root, "EmptyFolder");
        assertTrue(empty.mkdirs());
        ShadowEnvironment.addExternalDir("sdcard"); // the phone's storage volume, which Environment's checks read

        RunApp phone = new RunApp();
        phone.launch();
        phone.agree();
        phone.step("grant:" + Manifest.permission.WRITE_EXTERNAL_STORAGE); // after start-up, which swaps the Instrumentation
        PrefsHelper.putIntSync("daily_medal_tip", 4); // the first-clean medal tip was seen, so the size is shown
        phone.step("tap:clean_entry");
        assertEquals(GarbageCleanActivity.class, phone.top().getClass());
        waitFor(phone, R.id.clean_button); // the scan page walks storage and pads its progress to 600 ticks of 10 ms
        // the selection is the four files, the empty-folder pool's fixed 50 KiB and the memory entry: the used share
        // of the phone's memory plus 1 to 7 points, of its total (VersionUpdater.createMemoryEntry)
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        phone.top().getSystemService(ActivityManager.class).getMemoryInfo(memory);
        int used = 100 - (int) (memory.availMem / (float) memory.totalMem * 100);
        List<Long> entries = new ArrayList<>();
        for (int extra = 1; extra <= 7; extra++) {
            entries.add((long) (memory.totalMem * (Math.min(98, used + extra) / 100f)));
        }
        long memoryEntry = VersionUpdater.memoryGroup.list.get(0).size;
        assertTrue(entries + " has " + memoryEntry, entries.contains(memoryEntry));
        long selected = 4096 + 2048 + 8192 + 1024 + 51200 + memoryEntry;
        assertEquals(selected, VersionUpdater.selectedSize());
        phone.step("tap:clean_button");
        waitFor(phone, R.id.clean_result_text); // the cleaning page stays 3.2 s after deleting

        assertFalse(apk.exists());
        assertFalse(log.exists());
        assertFalse(thumbnail.exists());
        assertFalse(thumbnails.exists());
        assertTrue(empty.exists());
        long cleaned = PrefsHelper.getLong3("total_clean_size");
        assertEquals(selected, cleaned); // the app books the selection
        TextView result = phone.top().findViewById(R.id.clean_result_text);
        assertEquals(phone.top().getString(R.string.already_cleaned) + FileSizeUtils.formatFileSize(cleaned),
                result.getText().toString());

        // leaving the result page opens the finish screen; back home, Mine shows the new total, today's and the
        // all-time clean records count it, and today's clean medal is earned
        phone.step("back");
        assertEquals(FuncFinishActivity.class, phone.top().getClass());
        phone.step("back");
        phone.step("tap:" + phone.top().getString(R.string.tab_mine));
        String[] total = FileSizeUtils.formatFileSizeParts(cleaned);
        assertEquals(total[0], ((TextView) phone.top().findViewById(R.id.clean_size_text)).getText().toString());
        phone.step("tap:clean_history_layout");
        ViewGroup pages = phone.top().findViewById(R.id.id_viewpager);
        assertEquals(2, pages.getChildCount());
        for (int i = 0; i < pages.getChildCount(); i++) {
            CleanHistoryView page = (CleanHistoryView) pages.getChildAt(i);
            assertEquals(total[0] + total[1], page.sizeText.getText() + "" + page.unitText.getText());
            assertEquals("1", page.countText.getText().toString());
        }
        phone.step("back");
        phone.step("wait:1000"); // Mine drops a tap that comes within a second of the one before
        phone.step("tap:medal_layout");
        MedalEntity cleanMedal = ((MedalShowActivity) phone.top()).medals.get(3); // listed from id 32 down to 1
        assertEquals(4, cleanMedal.id);
        assertTrue(cleanMedal.isSelected());
    }

    /** A clean opened again within 5 minutes of the last one skips the scan and says there is nothing to clean. */
    @Test
    public void cleanRightAfterACleanSaysNothingToClean() throws Exception {
        File apk = junk(new File(Environment.getExternalStorageDirectory(), "Download/old.apk"), 4096);
        RunApp phone = new RunApp();
        phone.launch();
        phone.step("wait:500");
        PrefsHelper.putLongSync("garbage_clean_last_used", System.currentTimeMillis() - 60_000);
        PrefsHelper.putIntSync("daily_medal_tip", 4);
        // as HomeFragment.startGarbageClean(null)
        phone.top().startActivity(new Intent(phone.top(), GarbageCleanActivity.class).putExtra("event_sign", "self"));
        waitFor(phone, R.id.clean_result_text);

        TextView result = phone.top().findViewById(R.id.clean_result_text);
        assertEquals(phone.top().getString(R.string.no_good_result), result.getText().toString());
        assertTrue(apk.exists());
    }

    /**
     * The finish screen's rating card, shown from the second feature use on: 2 stars touched lead to the feedback
     * page and FeedbackActivity, and on the next finish screen 5 stars to the rate page and the store; each rating
     * is posted.
     */
    @Test
    public void finishScreenRatingTakesTwoStarsToFeedbackAndFiveToTheStore() throws Exception {
        junk(new File(Environment.getExternalStorageDirectory(), "Download/old.apk"), 4096);
        ShadowEnvironment.addExternalDir("sdcard");
        StartTest.installPlayStore();
        RunApp phone = new RunApp();
        phone.launch();
        phone.agree();
        phone.step("grant:" + Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrefsHelper.putIntSync("func_use_count", 1); // a feature was used once before
        phone.step("tap:clean_entry");
        waitFor(phone, R.id.clean_button);
        phone.step("tap:clean_button");
        waitFor(phone, R.id.clean_result_text);
        phone.step("back");
        phone.step("wait:1500"); // the hint plays before the stars show
        touchStar(phone, 2);
        phone.step("wait:500");
        phone.step("tap:feedback_btn");
        assertEquals(FeedbackActivity.class, phone.top().getClass());

        phone.step("back");
        phone.step("back");
        phone.step("back");
        PrefsHelper.putBooleanSync("function_rating_review", false); // as on a phone that has not rated yet
        phone.step("tap:clean_entry"); // nothing to clean right after a clean: the result page at once
        waitFor(phone, R.id.clean_result_text);
        phone.step("back");
        phone.step("wait:1500");
        touchStar(phone, 5);
        phone.step("wait:500");
        phone.top().findViewById(R.id.fragment_good_commit_btn).performClick();
        Intent store = shadowOf(phone.top()).getNextStartedActivity();
        assertEquals("market://details?id=" + phone.top().getPackageName() + " com.android.vending",
                store.getDataString() + " " + store.getPackage());

        File stars = new File(data, "stars.jsonl");
        for (int i = 0; i < 100 && (!stars.exists() || Files.readAllLines(stars.toPath()).size() < 2); i++) {
            phone.step("wait:100");
        }
        List<String> lines = Files.readAllLines(stars.toPath());
        assertTrue(lines.toString(), lines.get(0).contains("\"star\":2") && lines.get(1).contains("\"star\":5"));
    }

    /** A finger on star n of the rating bar (after a tap on the hint if it still shows in the bar's place). */
    private static void touchStar(RunApp phone, int n) throws Exception {
        if (phone.top().findViewById(R.id.iv_hint).isShown()) phone.step("tap:iv_hint");
        View star = ((ViewGroup) phone.top().findViewById(R.id.rb_rating)).getChildAt(n - 1);
        star.requestRectangleOnScreen(new Rect(0, 0, star.getWidth(), star.getHeight()), true); // a swipe brings it into view
        phone.step("wait:100");
        int[] at = new int[2];
        star.getLocationInWindow(at);
        float x = at[0] + star.getWidth() / 2f, y = at[1] + star.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = phone.top().getWindow().getDecorView();
        assertTrue(window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0)));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets the app run until the screen on top shows the view with this id that is enabled (30 s at most). */
    private static void waitFor(RunApp phone, int id) throws Exception {
        for (int i = 0; i < 120; i++) {
            View view = phone.top().findViewById(id);
            if (view != null && view.isEnabled()) return;
            phone.step("wait:250");
        }
        throw new AssertionError("no " + phone.top().getResources().getResourceEntryName(id) + " on " + phone.top());
    }

    private static File junk(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
