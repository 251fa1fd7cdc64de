package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.mvp.more.app.AppCleanActivity;
import com.elrerix.cleaner.mvp.more.app.cleaning.AppCleanResultFragment;
import com.elrerix.cleaner.mvp.more.app.scaned.AppScanResultFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.util.FileSizeUtils;

/**
 * App clean from the More tab: the WhatsApp row finds the files under WhatsApp/ and the Facebook row those under
 * Pictures/Facebook/ (and nothing else on storage); cleaning all that was found deletes them, and More's figure
 * for the app follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the phone RunApp models: its windows are shown, so the animations play
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppCleanTest extends AppTest {

    private HttpServer server;

    @Before
    public void startBackend() throws Exception {
        server = SpecialCleanTest.startServer();
    }

    @After
    public void stopServer() {
        System.clearProperty("cleaner.server");
        server.stop(0);
    }

    @Test
    public void appRowsFindAndCleanTheAppsFiles() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File image = SpecialCleanTest.file(new File(root, "WhatsApp/Media/WhatsApp Images/IMG-1.jpg"), 4000);
        File voice = SpecialCleanTest.file(new File(root, "WhatsApp/Media/WhatsApp Audio/AUD-1.mp3"), 6000);
        File facebook = SpecialCleanTest.file(new File(root, "Pictures/Facebook/FB-1.jpg"), 5000);
        File camera = SpecialCleanTest.file(new File(root, "DCIM/Camera/a.jpg"), 3000);
        RunApp phone = SpecialCleanTest.startOnMoreTab();
        View more = ((MainActivity) phone.top()).moreFragment.requireView();

        cleanAllFound(phone, "rl_obb_compress", 10000, more.findViewById(R.id.tv_obb_size));
        assertFalse(image.exists() || voice.exists());
        assertTrue(facebook.exists() && camera.exists());

        cleanAllFound(phone, "rl_apk_compress", 5000, more.findViewById(R.id.tv_apk_size));
        assertFalse(facebook.exists());
        assertTrue(camera.exists());
    }

    /** Opens the app's row, checks the size found, ticks every group, cleans and goes back to More. */
    private static void cleanAllFound(RunApp phone, String row, long found, TextView moreFigure) throws Exception {
        phone.step("tap:" + row);
        AppCleanActivity app = (AppCleanActivity) phone.top();
        SpecialCleanTest.waitFor(phone, () -> app.getCurrentFragment() instanceof AppScanResultFragment
                && ((RecyclerView) app.findViewById(R.id.recyclerView)).getChildCount() > 0);
        RecyclerView groups = app.findViewById(R.id.recyclerView);
        String[] size = FileSizeUtils.formatFileSizeParts(found);
        assertEquals(size[0] + size[1], SpecialCleanTest.text(app.getWindow().getDecorView(), R.id.size_value)
                + SpecialCleanTest.text(app.getWindow().getDecorView(), R.id.size_unit));
        assertEquals(FileSizeUtils.formatFileSize(found), moreFigure.getText().toString());

        for (int i = 0; i < groups.getAdapter().getItemCount(); i++) {
            groups.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_deep_clean_scan_result_cb).performClick();
            phone.step("wait:500"); // the row's change animation
        }
        phone.step("tap:btn_clean");
        SpecialCleanTest.confirm(phone);
        SpecialCleanTest.waitFor(phone, () -> app.getCurrentFragment() instanceof AppCleanResultFragment);
        assertEquals(app.getString(R.string.cleaning_label) + FileSizeUtils.formatFileSize(found),
                SpecialCleanTest.text(app.getCurrentFragment().requireView(), R.id.fragment_deep_clean_result_cleaned_size));
        assertEquals("", moreFigure.getText().toString()); // nothing of the app left: More shows no figure
        app.finish();
        phone.step("wait:100");
    }
}
