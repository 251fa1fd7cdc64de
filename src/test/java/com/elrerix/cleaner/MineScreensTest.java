/*
 * Each test drives Mine's screens from a cold start: RunApp launches the app, gets past the splash
 * agreement, and taps views by their label text or id name. Setup clears the static prefs cache,
 * starts a backend on a fresh copy of the stub data, and registers Gallery as the media store,
 * serving a 64×64 red JPEG. Results on the server side are checked by reading the files the server
 * writes into that copy. Tests change remote switches and version data by editing the server's
 * JSON files between taps. Small helpers search the view tree for the first view of a given class
 * or with a given text.
 */
package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.elrerix.cleaner.mvp.about.AboutActivity;
import com.elrerix.cleaner.mvp.explore.ExploreActivity;
import com.elrerix.cleaner.mvp.feedback.FeedbackActivity;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.mvp.permissionmanage.PermissionManageActivity;
import com.elrerix.cleaner.mvp.setting.MyInfoActivity;
import com.elrerix.cleaner.mvp.setting.NotifySettingActivity;
import com.elrerix.cleaner.mvp.setting.PhotoActivity;
import com.elrerix.cleaner.mvp.setting.SettingActivity;
import com.elrerix.cleaner.mvp.usermanual.UserManualActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.dialog.CancelableDialog;
import app.util.AppUtils;
import app.util.PrefsHelper;
import app.util.RemoteConfigManager;
import server.BackendServer;

/**
 * The Mine tab's screens, each from the app's start: profile, settings, feedback, permission manager, about and
 * manual, version update, and explore. The server stand-in runs on a copy of stubs/server/data; the phone's
 * gallery holds one red picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineScreensTest extends AppTest {

    private final RunApp phone = new RunApp();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private File data;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void startServerAndGallery() throws Exception {
        PrefsHelper.cache.clear();
        data = tmp.newFolder();
        for (File file : new File("stubs/server/data").listFiles()) {
            if (file.isFile()) Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        server = BackendServer.start(0, data);
        System.setProperty("cleaner.server", "http://127.0.0.1:" + server.getAddress().getPort());
        // Gallery.picture is static because Robolectric, not this test, creates the provider
        // instance; it must be set before the provider is built.
        Gallery.picture = tmp.newFile("red.jpg");
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
            // Quality 100 keeps the pixels close to pure red, which the avatar's centre-pixel
            // check depends on.
            red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Registering under MediaStore.AUTHORITY sends every media-store content URI to Gallery.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void profileNicknameAndAvatarShowOnMine() throws Exception {
        MainActivity main = open(R.string.tab_mine);
        phone.step("tap:" + app.getString(R.string.my_avatar));
        MyInfoActivity info = (MyInfoActivity) phone.top();
        phone.step("tap:" + app.getString(R.string.nick_name));
        // the user types a name and taps outside the popup
        info.editPopup.input.setText("Robin");
        info.editPopup.dismiss();
        phone.step("tap:" + app.getString(R.string.device_head));
        assertEquals(PhotoActivity.class, phone.top().getClass());
        phone.step("grant:" + Manifest.permission.WRITE_EXTERNAL_STORAGE);
        phone.step("grant:" + Manifest.permission.READ_MEDIA_IMAGES);
        phone.step("tap:save_button");
        // the picture selector lists the gallery: tick the picture (after the camera cell), then Done
        phone.step("wait:500");
        GridView grid = find(phone.top().getWindow().getDecorView(), GridView.class);
        // Cell 0 is the camera cell, so index 1 holds the only gallery picture.
        ViewGroup cell = (ViewGroup) grid.getChildAt(1);
        // The cell's last child is taken to be the tick control that selects the picture.
        cell.getChildAt(cell.getChildCount() - 1).performClick();
        phone.step("tap:Done");
        phone.step("wait:2000");
        phone.step("back");
        phone.step("back");
        // Robolectric does not hand a finished activity's result back to its caller as the phone does
        shadowOf(main).receiveResult(new Intent(main, MyInfoActivity.class), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        phone.step("wait:100");
        assertEquals(main, phone.top());
        assertEquals("Robin", main.mineFragment.nameText.getText().toString());
        Bitmap avatar = ((BitmapDrawable) main.mineFragment.avatarView.getDrawable()).getBitmap();
        int pixel = avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2);
        // JPEG coding and scaling shift the colour values a little, so the check uses thresholds,
        // not exact red.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
    }

    @Test
    public void fahrenheitReachesTheCoolerAndNotifySwitchesAreSaved() throws Exception {
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 420 means 42.0 °C; the broadcast
        // is sticky, so the cooler can read it later.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 420).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        open(R.string.tab_mine);
        phone.step("tap:setting_icon");
        assertEquals(SettingActivity.class, phone.top().getClass());
        phone.step("tap:fahrenheit_switch");
        phone.step("tap:fahrenheit_row");
        NotifySettingActivity notify = (NotifySettingActivity) phone.top();
        // The notification settings list must show eight rows.
        assertEquals(8, notify.recyclerView.getAdapter().getItemCount());
        phone.step("tap:" + app.getString(R.string.garbage_notify));
        // The default passed is true, so reading false proves the tap saved the switch as off.
        assertFalse(PrefsHelper.getBoolean2("garbageAlarm", true));
        phone.step("back");
        phone.step("back");
        phone.step("tap:" + app.getString(R.string.tab_home));
        phone.step("tap:cooler_entry");
        // no usage access: the user closes the sheet that asks for it, and the cooler opens
        ShadowDialog.getLatestDialog().cancel();
        phone.step("wait:100");
        CpuCoolerActivity cooler = (CpuCoolerActivity) phone.top();
        // The long wait lets the cooling run reach its final reading.
        phone.step("wait:9000");
        // 42.0 °C is 107.6 °F; the cooler ends on the reading + 1 - 3 °F
        assertEquals(app.getString(R.string.fahrenheit_sign), cooler.unitText.getText().toString());
        assertEquals("105.6", cooler.percentText.getText().toString());
    }

    @Test
    public void feedbackWithAPictureReachesTheServerAndEmptyFeedbackIsRefused() throws Exception {
        open(R.string.tab_mine);
        phone.step("tap:feedback_icon");
        FeedbackActivity feedback = (FeedbackActivity) phone.top();
        phone.step("tap:btn_submit");
        // Submitting with no text must show the empty-input toast and leave the feedback screen
        // open.
        assertEquals(app.getString(R.string.submit_null), ShadowToast.getTextOfLatestToast());
        assertEquals(feedback, phone.top());
        feedback.contentInput.setText("Scan stops at 80%");
        phone.step("tap:shot_first");
        // the gallery app answers with its picture
        Intent pick = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The returned URI ends in id 1, which matches the only row Gallery serves.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        phone.step("tap:btn_submit");
        assertEquals(app.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        File stored = new File(data, "feedback.jsonl");
        // Polls in simulated 100 ms steps, at most 100 times; File.length is 0 both while the file
        // is missing and while it is still empty.
        for (int i = 0; i < 100 && stored.length() == 0; i++) phone.step("wait:100");
        List<String> lines = Files.readAllLines(stored.toPath(), StandardCharsets.UTF_8);
        assertEquals(1, lines.size());
        JsonObject sent = JsonParser.parseString(lines.get(0)).getAsJsonObject();
        assertEquals("Scan stops at 80%", sent.get("issue").getAsString());
        // Exactly one picture must be sent.
        assertEquals(1, sent.getAsJsonArray("picturePath").size());
        // The picture must be sent inline as a base64 JPEG data URI, not as a file path.
        assertTrue(sent.getAsJsonArray("picturePath").get(0).getAsString().startsWith("data:image/jpg;base64,/9j/"));
    }

    @Test
    public void permissionManagerShowsGrantedAndMissingPermissions() throws Exception {
        // In switchConfig.json the switch is an array entry, so setServer writes "1" into the
        // first element's "v" field.
        setServer("switchConfig.json", "show_permission_enter", "1");
        // the switches are fetched once per process and Robolectric keeps statics between tests: fetch them again
        RunApp.connectWifi(app);
        RemoteConfigManager.reloadConfig(RemoteConfigManager.getInstance());
        // Waits with real Thread.sleep calls, at most 100 × 50 ms, because the reload finishes off
        // the test thread and simulated steps are not what it waits on.
        for (int i = 0; i < 100 && RemoteConfigManager.getInstance().getInt("show_permission_enter", 0) == 0; i++) Thread.sleep(50);
        assertEquals(1, RemoteConfigManager.getInstance().getInt("show_permission_enter", 0));
        MainActivity main = open(0);
        phone.step("grant:" + Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the switch is 1, Home shows the permission entry icon.
        assertTrue(main.findViewById(R.id.perm_icon).isShown());
        phone.step("tap:" + app.getString(R.string.permission_manage));
        PermissionManageActivity manager = (PermissionManageActivity) phone.top();
        assertEquals(app.getString(R.string.authorized), status(manager, R.string.permission_storage_key));
        // Location was never granted in this test, so it must read as not open.
        assertEquals(app.getString(R.string.permission_not_open), status(manager, R.string.permission_location));
    }

    @Test
    public void aboutAndManualOpenTheirPages() throws Exception {
        open(R.string.tab_mine);
        phone.step("tap:" + app.getString(R.string.about_app));
        assertEquals(AboutActivity.class, phone.top().getClass());
        phone.step("tap:" + app.getString(R.string.privacy_policy));
        // The privacy page must load from the app's bundled assets.
        assertPage("privacy/privacy-en.htm");
        phone.step("back");
        phone.step("back");
        phone.step("tap:user_manual_icon");
        assertEquals(UserManualActivity.class, phone.top().getClass());
        phone.step("tap:" + app.getString(R.string.func_clean_junks));
        assertPage("manual/clean/clean-en.html");
    }

    @Test
    public void checkUpdateSaysLatestThenANewerForcedVersionCannotBeDismissed() throws Exception {
        MainActivity main = open(R.string.tab_mine);
        phone.step("wait:2000");
        // Earlier toasts are cleared so the count loop below waits only for the toast that follows
        // this tap.
        ShadowToast.reset();
        phone.step("tap:" + app.getString(R.string.check_update));
        // Polls for up to 50 simulated 100 ms steps.
        for (int i = 0; i < 50 && ShadowToast.shownToastCount() == 0; i++) phone.step("wait:100");
        assertEquals(app.getString(R.string.is_latest_version), ShadowToast.getTextOfLatestToast());
        // A versionCode one above the installed build makes the server offer an update; the next
        // line marks that update as forced.
        setServer("versionControl.json", "versionCode", AppUtils.getAppVersionCode() + 1);
        setServer("versionControl.json", "forced", true);
        phone.step("wait:1000"); // Mine drops a second tap within a second
        phone.step("tap:" + app.getString(R.string.check_update));
        // The dialog is created asynchronously, so the test polls the field the update handler
        // sets.
        for (int i = 0; i < 50 && main.updateHandler.updateDialog == null; i++) phone.step("wait:100");
        CancelableDialog dialog = main.updateHandler.updateDialog;
        assertTrue(dialog != null && dialog.isShowing());
        // forced: the back key leaves it up and it shows no close button
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        // The close button is INVISIBLE rather than GONE, so it still takes up its space in the
        // layout.
        assertEquals(View.INVISIBLE, dialog.closeButton.getVisibility());
    }

    @Test
    public void exploreOpensTheFeatureOfItsPage() throws Exception {
        MainActivity main = open(0);
        // Home opens explore through this call (pull-up, action button); the seed draws the cooling page first
        ExploreActivity.random.setSeed(20240501);
        ExploreActivity.startExplore(main);
        phone.step("wait:500");
        assertEquals(ExploreActivity.class, phone.top().getClass());
        phone.step("tap:btn_explore_action");
        // The explore action must open the cooler, the feature of the page drawn first.
        assertEquals(CpuCoolerActivity.class, phone.top().getClass());
    }

    /** From the start command through the splash agreement to MainActivity, then onto the tab named (0: home). */
    private MainActivity open(int tab) throws Exception {
        phone.launch();
        phone.agree();
        assertEquals(MainActivity.class, phone.top().getClass());
        // tab is a string resource id; the tab is tapped by its label text.
        if (tab != 0) phone.step("tap:" + app.getString(tab));
        return (MainActivity) phone.top();
    }

    private void setServer(String file, String key, Object value) throws Exception {
        File f = new File(data, file);
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // Array-valued keys keep their value as the string in the first element's "v" field; any
        // other key is replaced with Gson's JSON for the value, so true stays a boolean and an int
        // stays a number.
        if (json.get(key).isJsonArray()) json.getAsJsonArray(key).get(0).getAsJsonObject().addProperty("v", value.toString());
        else json.add(key, new Gson().toJsonTree(value));
        // The file is written back as compact JSON, replacing its whole previous content.
        Files.write(f.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void assertPage(String asset) throws Exception {
        WebView web = ((com.elrerix.cleaner.WebViewActivity) phone.top()).webView;
        // Checks the exact URL the activity's WebView last loaded.
        assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
        // The asset must exist in the APK and contain an <h1>, so the URL points to a real page.
        assertTrue(new String(app.getAssets().open(asset).readAllBytes(), StandardCharsets.UTF_8).contains("<h1>"));
    }

    /** The status label next to a permission's title on the manager's list. */
    private String status(Activity activity, int title) {
        TextView label = findText(activity.getWindow().getDecorView(), app.getString(title));
        assertNotNull(app.getString(title), label);
        // The subtitle is looked up among the title's siblings, under the same parent as the
        // matched title.
        return ((TextView) ((View) label.getParent()).findViewById(R.id.permission_item_subtitle)).getText().toString();
    }

    private static TextView findText(View view, String text) {
        // contentEquals compares characters, so styled (spanned) text still matches the plain
        // string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            // The search is depth-first and returns the first match in child order; it returns
            // null if nothing matches.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Also matches subclasses of the requested type, and returns the first one found
        // depth-first.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The phone's media store: one JPEG picture. */
    public static class Gallery extends ContentProvider {
        static File picture;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The query ignores the URI, projection, selection and sort order, so every query gets
            // the same single row, with id 1.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "_display_name", "mime_type", "_size", "date_added"});
            cursor.addRow(new Object[] {1, picture.getPath(), picture.getName(), "image/jpeg", picture.length(), 1700000000});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The picture is always opened read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes are no-ops: insert returns null, and delete and update report 0 rows changed.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
