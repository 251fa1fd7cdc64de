package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.mvp.selmevio.SelmeVioActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.selmevio.adapter.CategoryGroupHolder;
import app.util.FileSizeUtils;
import app.util.PrefsHelper;
import app.util.VersionUpdater;
import server.BackendServer;

/**
 * Deep clean as a user runs it: Home's deep clean entry scans the storage into four groups (apks of any age;
 * screenshots, media and cache-type files older than 7 days); a group's detail page deletes what is selected in it,
 * and the scan result's clean deletes what is still selected (the apks are preselected) and shows the size.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepCleanTest extends AppTest {

    private static final long DAY = 24 * 3600 * 1000L;

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        PrefsHelper.cache.clear();
        VersionUpdater.storageRoot = VersionUpdater.getStorageRoot();
        File data = Files.createTempDirectory("backend-data").toFile();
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
    public void deepCleanDeletesTheSelectedOldFilesAndKeepsTheNewOnes() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File apk = file(root, "Download/game.apk", 40_000, 0);
        File screenshot = file(root, "Pictures/Screenshots/Screenshot_1.png", 20_000, 9);
        File video = file(root, "Movies/clip.mp4", 50_000, 10);
        File song = file(root, "Music/song.mp3", 30_000, 12);
        File log = file(root, "Documents/trace.log", 10_000, 8);
        File newScreenshot = file(root, "Pictures/Screenshots/Screenshot_2.png", 7_000, 1);
        File newVideo = file(root, "Movies/new.mp4", 9_000, 0);
        File newLog = file(root, "Documents/new.log", 1_000, 6);
        ShadowEnvironment.addExternalDir("sdcard");

        RunApp phone = new RunApp();
        phone.launch();
        phone.agree();
        phone.step("grant:" + Manifest.permission.WRITE_EXTERNAL_STORAGE);
        phone.step("tap:deep_clean_entry");
        assertEquals(SelmeVioActivity.class, phone.top().getClass());
        showWindow(phone.top());
        waitFor(phone, R.id.clean_button); // the scan paces and pads its walk to 500 entries of 10 ms

        // the four groups (apks, screenshots, old media, old cache-type files) with the sizes of the old files only
        assertEquals("/" + FileSizeUtils.formatFileSize(40_000), groupSize(phone, R.string.useless_apk_clean));
        assertEquals("/" + FileSizeUtils.formatFileSize(20_000), groupSize(phone, R.string.str_moblie_screenshot));
        assertEquals("/" + FileSizeUtils.formatFileSize(80_000), groupSize(phone, R.string.str_oblivion_video));
        assertEquals("/" + FileSizeUtils.formatFileSize(10_000), groupSize(phone, R.string.str_oblivion_audio));

        // the media group's detail lists its files by day, newest first: select the first day (the video), delete it
        group(phone, R.string.str_oblivion_video).expandToggle.performClick();
        phone.step("wait:500");
        phone.step("tap:deep_clean_group_check");
        phone.step("wait:500");
        phone.step("tap:dc_detail_clean_btn");
        click(ShadowDialog.getLatestDialog(), R.id.tv_second_button); // confirm
        phone.step("wait:2500"); // a one-second countdown per selected file
        assertFalse(video.exists());
        phone.step("back");
        assertEquals("/" + FileSizeUtils.formatFileSize(30_000), groupSize(phone, R.string.str_oblivion_video));

        // the scan result cleans the preselected apk and shows its size
        phone.step("tap:clean_button");
        click(ShadowDialog.getLatestDialog(), R.id.tv_second_button);
        waitFor(phone, R.id.finish_size_text); // after the cleaning animation
        assertEquals(phone.top().getString(R.string.garbage_cleaned_size) + FileSizeUtils.formatFileSize(40_000),
                ((TextView) phone.top().findViewById(R.id.finish_size_text)).getText().toString());

        assertFalse(apk.exists());
        for (File kept : new File[]{screenshot, song, log, newScreenshot, newVideo, newLog}) {
            assertTrue(kept.getPath(), kept.exists());
        }
    }

    private static String groupSize(RunApp phone, int name) throws Exception {
        return group(phone, name).totalSizeText.getText().toString();
    }

    /** The scan result's row of the group with this name, scrolled into view. */
    private static CategoryGroupHolder group(RunApp phone, int name) throws Exception {
        RecyclerView list = phone.top().findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            phone.step("wait:100");
            CategoryGroupHolder row = (CategoryGroupHolder) list.findViewHolderForAdapterPosition(i);
            if (row.nameText.getText().toString().equals(phone.top().getString(name))) return row;
        }
        throw new AssertionError("no group " + phone.top().getString(name));
    }

    /**
     * Robolectric adds an activity's window with the app visibility off (its ViewRootImpl reports the window GONE), so
     * a drawable that waits until it is shown, like the cleaning page's animation, never runs; on a phone the resumed
     * activity's window is shown.
     */
    private static void showWindow(Activity activity) throws Exception {
        Object root = activity.getWindow().getDecorView().getParent();
        root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Lets the app run until the screen on top shows the view with this id that is enabled (30 s at most). */
    private static void waitFor(RunApp phone, int id) throws Exception {
        for (int i = 0; i < 120; i++) {
            View view = phone.top().findViewById(id);
            if (view != null && view.isEnabled() && view.isShown()) return;
            phone.step("wait:250");
        }
        throw new AssertionError("no " + phone.top().getResources().getResourceEntryName(id) + " on " + phone.top());
    }

    /** A file of this size under root, last changed this many days ago. */
    private static File file(File root, String path, int size, int daysOld) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        assertTrue(file.setLastModified(System.currentTimeMillis() - daysOld * DAY));
        return file;
    }
}
