package com.elrerix.cleaner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.patternlockview.PatternLockView;
import com.elrerix.cleaner.gen.UserEntityDao;
import com.elrerix.cleaner.mvp.prcyspace.gallery.GalleryActivity;
import com.elrerix.cleaner.mvp.prcyspace.unlock.UnlockActivity;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.database.DatabaseHolder;
import app.util.PrefsHelper;
import server.BackendServer;

/**
 * The private gallery as a user runs it from Home's private-space entry: the first visit takes a pattern drawn twice
 * (stored as dot indices in the user's database row) and a protection answer; the gallery gets an album, two
 * pictures of the phone's MediaStore picked in the picture selector are copied into the album's folder under the
 * app's files; coming back asks for the pattern (a wrong one is refused); a picture goes back to MediaStore; and the
 * forgotten-pattern path with the right answer sets a new pattern.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class GestureLockTest extends AppTest {

    private static final int[] PATTERN = {0, 1, 2, 5, 8}; // along the top row, then down the right column
    private static final int[] NEW_PATTERN = {6, 3, 0, 4, 8};

    @Test
    public void galleryKeepsPicturesBehindThePattern() throws Exception {
        HttpServer server = BackendServer.start(0, new File("stubs/server/data"));
        System.setProperty("cleaner.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            runGallery();
        } finally {
            server.stop(0);
        }
    }

    private void runGallery() throws Exception {
        PrefsHelper.cache.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PhoneMediaStore media = Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        byte[] beach = "beach picture".getBytes(), dog = "dog picture".getBytes();
        media.addImage("DCIM/Camera/", "beach.jpg", beach);
        media.addImage("DCIM/Camera/", "dog.jpg", dog);

        RunApp phone = new RunApp();
        phone.launch();
        phone.agree();
        phone.step("grant:" + Manifest.permission.READ_MEDIA_IMAGES); // after start-up, which swaps the Instrumentation
        phone.step("grant:" + Manifest.permission.READ_MEDIA_VIDEO);

        // first visit: the pattern twice, then the protection question's answer
        phone.step("tap:private_space_entry_2");
        assertEquals(UnlockActivity.class, phone.top().getClass());
        draw(phone, PATTERN);
        draw(phone, PATTERN);
        assertEquals("01258", MyApplication.getUserEntity().getGesturePattern());
        UserEntityDao dao = DatabaseHolder.getDaoSession().getUserEntityDao();
        dao.detachAll();
        assertEquals("01258", dao.loadAll().get(0).getGesturePattern());
        type(phone.top().findViewById(R.id.et_pwd_protect_answer), "Rex");
        phone.step("tap:titleTextView");
        click(ShadowDialog.getLatestDialog(), R.id.left); // save
        phone.step("wait:500");
        assertEquals("Rex", MyApplication.getUserEntity().getPwdProtect());
        draw(phone, PATTERN);
        assertEquals(GalleryActivity.class, phone.top().getClass());

        // an album with the two pictures
        phone.step("tap:item_add");
        Dialog create = ShadowDialog.getLatestDialog();
        type(create.findViewById(R.id.et_password), "Trip");
        click(create, R.id.btn_right);
        phone.step("wait:500");
        openAlbum(phone, "Trip");
        phone.step("tap:import_tv");
        assertEquals(PictureSelectorSupporterActivity.class, phone.top().getClass());
        phone.step("wait:500");
        GridView grid = find(phone.top().getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < 2; i++) ((ViewGroup) grid.getChildAt(i)).getChildAt(3).performClick(); // the check circles
        phone.step("tap:Done (2)");
        assertEquals(GalleryActivity.class, phone.top().getClass());
        phone.step("wait:1000");
        phone.step("tap:finished_btn");
        phone.step("wait:500");
        RecyclerView dates = phone.top().findViewById(R.id.recycler_view);
        RecyclerView files = dates.getChildAt(0).findViewById(R.id.item_gallery_single_rv);
        assertEquals(2, files.getAdapter().getItemCount());
        File album = new File(phone.top().getExternalFilesDir(null),
                MyApplication.getUserEntity().getTableId() + "/pricyspace/Trip");
        File[] copies = album.listFiles();
        assertEquals(2, copies.length);
        for (File copy : copies) {
            assertTrue(copy.getName(), copy.getName().matches("\\d+\\.atc"));
            byte[] bytes = Files.readAllBytes(copy.toPath());
            assertTrue(Arrays.equals(beach, bytes) || Arrays.equals(dog, bytes));
        }

        // leaving and coming back asks for the pattern
        phone.step("back");
        phone.step("back");
        phone.step("tap:private_space_entry_2");
        assertEquals(UnlockActivity.class, phone.top().getClass());
        draw(phone.top(), new int[]{0, 3, 6, 7});
        phone.step("wait:100"); // the refusal shows for 200 ms
        assertEquals(phone.top().getString(R.string.gesture_pwd_is_wrong),
                ((TextView) phone.top().findViewById(R.id.gesture_edit_hint)).getText().toString());
        phone.step("wait:500");
        assertEquals(UnlockActivity.class, phone.top().getClass());
        draw(phone, PATTERN);
        assertEquals(GalleryActivity.class, phone.top().getClass());

        // a picture goes back to MediaStore
        openAlbum(phone, "Trip");
        phone.step("tap:tool_bar_edit_layout");
        phone.step("wait:1100"); // the page takes one tap a second
        phone.step("tap:select_all_layout");
        phone.step("wait:1100");
        phone.step("tap:export_tv");
        click(ShadowDialog.getLatestDialog(), R.id.tv_second_button); // confirm
        phone.step("wait:1000");
        List<ContentValues> exported = media.imagesIn(Environment.DIRECTORY_PICTURES + "/" + phone.top().getString(R.string.app_name));
        assertEquals(2, exported.size());
        for (ContentValues row : exported) {
            assertEquals(0, (int) row.getAsInteger(MediaStore.MediaColumns.IS_PENDING));
            byte[] bytes = Files.readAllBytes(new File(row.getAsString(MediaStore.MediaColumns.DATA)).toPath());
            assertArrayEquals(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).equals("beach.jpg") ? beach : dog, bytes);
        }

        // the pattern is forgotten: the protection answer lets the user set a new one
        phone.step("back");
        phone.step("back");
        phone.step("tap:private_space_entry_2");
        phone.step("tap:tv_forger");
        type(phone.top().findViewById(R.id.password_input), "Rex");
        phone.step("tap:titleTextView");
        draw(phone, NEW_PATTERN);
        draw(phone, NEW_PATTERN);
        assertEquals("63048", MyApplication.getUserEntity().getGesturePattern());
        draw(phone, NEW_PATTERN);
        assertEquals(GalleryActivity.class, phone.top().getClass());
    }

    /** Opens the album with this name from the gallery's album list. */
    private static void openAlbum(RunApp phone, String name) throws Exception {
        RecyclerView albums = phone.top().findViewById(R.id.recyclerView);
        for (int i = 0; i < albums.getChildCount(); i++) {
            View row = albums.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.item_gallery_home_name_tv)).getText().toString())) {
                row.findViewById(R.id.item_gallery_home_main_view).performClick();
                phone.step("wait:500");
                return;
            }
        }
        throw new AssertionError("no album " + name);
    }

    private static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    private static void click(Dialog dialog, int id) {
        assertTrue("no dialog", dialog != null && dialog.isShowing());
        dialog.findViewById(id).performClick();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** One finger stroke through the given dots of the pattern grid, then the app's time to answer it. */
    private static void draw(RunApp phone, int[] dots) throws Exception {
        draw(phone.top(), dots);
        phone.step("wait:1000");
    }

    /** One finger stroke through the centres of the given dots of the 3x3 grid, sent through the activity's window. */
    private static void draw(Activity activity, int[] dots) {
        PatternLockView lock = activity.findViewById(R.id.pattern_lock);
        assertTrue("pattern view not laid out", lock.isShown() && lock.getWidth() > 0 && lock.getHeight() > 0);
        int[] at = new int[2];
        lock.getLocationInWindow(at);
        float cellW = (lock.getWidth() - lock.getPaddingLeft() - lock.getPaddingRight()) / 3f;
        float cellH = (lock.getHeight() - lock.getPaddingTop() - lock.getPaddingBottom()) / 3f;
        long down = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < dots.length; i++) {
            float nx = at[0] + lock.getPaddingLeft() + cellW * (dots[i] % 3 + 0.5f);
            float ny = at[1] + lock.getPaddingTop() + cellH * (dots[i] / 3 + 0.5f);
            if (i == 0) {
                touch(activity, down, MotionEvent.ACTION_DOWN, nx, ny);
            } else {
                for (int s = 1; s <= 4; s++) { // the finger slides over to the next dot
                    touch(activity, down, MotionEvent.ACTION_MOVE, x + (nx - x) * s / 4, y + (ny - y) * s / 4);
                }
            }
            x = nx;
            y = ny;
        }
        touch(activity, down, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(Activity activity, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }
}
