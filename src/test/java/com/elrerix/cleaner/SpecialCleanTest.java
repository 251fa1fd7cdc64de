package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import com.elrerix.cleaner.entity.SelmeVioEntity;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.mvp.more.special.SpecialCleanActy;
import com.elrerix.cleaner.mvp.more.special.cleanning.SpecialCleanResultFragment;
import com.elrerix.cleaner.mvp.more.special.detail.SpecialDetailFragment;
import com.elrerix.cleaner.mvp.more.special.scaned.SpecialScanResultFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.ui.base.BaseRecyclerAdapter;
import app.util.FileSizeUtils;
import app.util.PrefsHelper;
import app.util.VersionUpdater;
import server.BackendServer;

/**
 * Photo clean from the More tab: the scan lists the pictures on storage by folder with their real sizes, a picture
 * ticked in a folder's page is deleted from storage and More's photo figure drops by its size; a category with
 * nothing on storage says so.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the phone RunApp models: its windows are shown, so the animations play
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SpecialCleanTest extends AppTest {

    private HttpServer server;

    @Before
    public void startBackend() throws Exception {
        server = startServer();
    }

    @After
    public void stopServer() {
        System.clearProperty("cleaner.server");
        server.stop(0);
    }

    @Test
    public void tickedPhotoIsDeletedAndMoreShowsWhatIsLeft() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File a = file(new File(root, "DCIM/Camera/a.jpg"), 3000);
        File b = file(new File(root, "DCIM/Camera/b.png"), 5000);
        File c = file(new File(root, "Pictures/Screenshots/c.jpg"), 7000);
        RunApp phone = startOnMoreTab();
        MainActivity main = (MainActivity) phone.top();

        phone.step("tap:rl_pic_compress");
        SpecialCleanActy special = (SpecialCleanActy) phone.top();
        waitFor(phone, () -> special.getCurrentFragment() instanceof SpecialScanResultFragment
                && ((RecyclerView) special.findViewById(R.id.recyclerView)).getChildCount() == 2);
        // header: the category's total; one row per folder with the folder's total
        assertEquals(FileSizeUtils.formatFileSizeParts(15000)[0], text(special, R.id.sizeText));
        assertEquals("/" + FileSizeUtils.formatFileSize(8000), sizeOfRow(special, "Camera"));
        assertEquals("/" + FileSizeUtils.formatFileSize(7000), sizeOfRow(special, "Screenshots"));
        assertEquals(FileSizeUtils.formatFileSize(15000), text(main.moreFragment.requireView(), R.id.tv_pic_size));

        // the Camera folder's page: tick a.jpg and clean
        phone.step("tap:Camera");
        waitFor(phone, () -> special.getCurrentFragment() instanceof SpecialDetailFragment
                && ((RecyclerView) special.findViewById(R.id.rv_content)).getChildCount() == 2);
        RecyclerView grid = special.findViewById(R.id.rv_content);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            SelmeVioEntity entity = (SelmeVioEntity) ((BaseRecyclerAdapter<?, ?, ?>) grid.getAdapter())
                    .getData(grid.getChildAdapterPosition(item));
            if (entity.path.equals(a.getPath())) item.findViewById(R.id.item_dc_scan_result_pic_cb).performClick();
        }
        phone.step("tap:tv_clean");
        confirm(phone);
        waitFor(phone, () -> special.getCurrentFragment() instanceof SpecialCleanResultFragment);

        assertEquals(special.getString(R.string.text_cleaned) + FileSizeUtils.formatFileSize(3000),
                text(special.getCurrentFragment().requireView(), R.id.txt_size));
        assertFalse(a.exists());
        assertTrue(b.exists() && c.exists());
        assertEquals(FileSizeUtils.formatFileSize(12000), text(main.moreFragment.requireView(), R.id.tv_pic_size));
    }

    /** Only photos on storage: the video category ends its scan on the empty hint. */
    @Test
    public void categoryWithoutFilesSaysSo() throws Exception {
        file(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg"), 3000);
        file(new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"), 3000); // audio is not video
        RunApp phone = startOnMoreTab();
        phone.step("tap:rl_video_compress");
        SpecialCleanActy special = (SpecialCleanActy) phone.top();
        waitFor(phone, () -> special.findViewById(R.id.h3).isShown());
        assertEquals(special.getString(R.string.special_clean_empty_hint), text(special, R.id.h3));
    }

    /** The backend stand-in on a free port, and statics that outlive the previous test's app and storage cleared. */
    static HttpServer startServer() throws Exception {
        PrefsHelper.cache.clear();
        VersionUpdater.storageRoot = VersionUpdater.getStorageRoot();
        File data = Files.createTempDirectory("backend-data").toFile();
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        HttpServer server = BackendServer.start(0, data);
        System.setProperty("cleaner.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** From the app's start through the splash agreement to the main screen's More tab, storage access granted. */
    static RunApp startOnMoreTab() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard"); // the phone's storage volume, which Environment's checks read
        ShadowSettings.setCanDrawOverlays(true); // so the first start does not leave for the overlay settings screen
        RunApp phone = new RunApp();
        phone.launch();
        phone.agree();
        // after start-up, which swaps the Instrumentation
        phone.step("grant:" + Manifest.permission.WRITE_EXTERNAL_STORAGE);
        phone.step("grant:" + Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ((MainActivity) phone.top()).tabLayout.getTabAt(1).select();
        phone.step("wait:300");
        return phone;
    }

    /** Taps the confirming (second) button of the dialog on screen. */
    static void confirm(RunApp phone) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_second_button).performClick();
        phone.step("wait:100");
    }

    /** Lets the app run until the condition holds (30 s at most). */
    static void waitFor(RunApp phone, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 120 && !condition.getAsBoolean(); i++) phone.step("wait:250");
        assertTrue("waited 30 s on " + phone.top(), condition.getAsBoolean());
    }

    /** The size shown in the result row whose title is the folder name. */
    private static String sizeOfRow(SpecialCleanActy special, String folder) {
        RecyclerView list = special.getCurrentFragment().requireView().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (folder.equals(text(row, R.id.titleTv))) return text(row, R.id.totalSizeTv);
        }
        throw new AssertionError("no row " + folder);
    }

    static String text(SpecialCleanActy activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static File file(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
