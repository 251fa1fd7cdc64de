package com.elrerix.cleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import server.BackendServer;

/**
 * Runs the app the way a user does, with Robolectric as the phone: Android starts MyApplication and the launcher
 * activity from the manifest, then the steps in -Dsteps run one after another (separated by ';'):
 * tap:ID_NAME_OR_TEXT (a finger: only on a view that shows; TEXT is a label's text or an icon button's word), back,
 * wait:MS, open:URI (a VIEW intent, e.g. a deep link), start:CLASS (an explicit intent), broadcast:ACTION,
 * grant:PERMISSION, home. After each step it prints the activity on top with the texts and id names it shows, and
 * saves a PNG of the screen under target/screens/. The backend stand-in runs on a free loopback port.
 * <pre>mvn -B test -Dtest=RunApp -Dsteps="wait:500;tap:guide_agree_text;wait:3000;tap:Virus scan;wait:3000;back"</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class RunApp extends AppTest {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shot;
    /** After the home key: the app's screens are stopped and nothing of the app is on the screen. */
    private boolean away;
    private Bitmap display;

    @Test
    public void run() throws Exception {
        String steps = System.getProperty("steps", "");
        HttpServer server = BackendServer.start(0, new File(System.getProperty("serverData", "stubs/server/data")));
        System.setProperty("cleaner.server", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("cleaner.speedtest", "http://127.0.0.1:" + server.getAddress().getPort() + "/dist.zip");
        try {
            launch();
            report("start");
            for (String step : steps.split(";")) {
                step = step.trim();
                if (step.isEmpty()) continue;
                step(step);
                report(step);
            }
        } finally {
            server.stop(0);
        }
    }

    /** Starts the app as the launcher does, on a phone that is on Wi-Fi. */
    void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        connectWifi(app);
        // like every phone, this one has an Android id (Android answers System reads of it from Secure; Robolectric
        // keeps the two apart)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d3e8a41c0f2b967");
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d3e8a41c0f2b967");
        machineFigures(app);
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * The phone's memory and storage are the machine's, and the app was installed as the run starts: the memory info
     * gives MemTotal and MemAvailable of the /proc/meminfo the app reads its total from (in KiB), the mounted storage
     * volume has the size and free space of the directory Robolectric keeps it in.
     */
    static void machineFigures(Application app) throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            String[] fields = line.split("\\s+");
            if (fields[0].equals("MemTotal:")) memory.totalMem = Long.parseLong(fields[1]) * 1024;
            if (fields[0].equals("MemAvailable:")) memory.availMem = Long.parseLong(fields[1]) * 1024;
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        File storage = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(storage, (int) (storage.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (storage.getFreeSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (storage.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis();
    }

    /** The splash's privacy agreement (its box starts ticked), agreed as a user does; the app goes on to its next screen. */
    void agree() throws Exception {
        step("wait:500");
        step("tap:guide_agree_text");
        step("wait:3000");
    }

    /** The phone is on a Wi-Fi network with internet access. */
    static void connectWifi(Application app) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    void step(String step) throws Exception {
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        Application app = RuntimeEnvironment.getApplication();
        if (step.startsWith("tap:")) {
            View view = find(top().getWindow().getDecorView(), arg);
            if (view == null) throw new AssertionError("no view " + arg + " on " + top().getClass().getName());
            tap(view, arg);
        } else if (step.equals("back")) {
            // the back key goes through onKeyDown first, as on a phone
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            if (!top().onKeyDown(KeyEvent.KEYCODE_BACK, down) || (down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) {
                top().onBackPressed();
            }
        } else if (step.startsWith("wait:")) {
            // the app's timers run on the main looper's clock and on background threads' real time: both pass
            for (long left = Long.parseLong(arg); left > 0; left -= 50) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                settle();
                frame();
            }
        } else if (step.startsWith("open:")) {
            top().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)));
        } else if (step.startsWith("start:")) {
            top().startActivity(new Intent().setClassName(app, arg));
        } else if (step.startsWith("broadcast:")) {
            app.sendBroadcast(new Intent(arg).setPackage(app.getPackageName()));
        } else if (step.equals("home")) {
            // the home key: the screen on top is paused and stopped, and the app runs in the background
            stack.peek().pause().stop();
            away = true;
        } else if (step.startsWith("grant:")) {
            shadowOf(app).grantPermissions(arg);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        settle();
        frame();
    }

    /** The screen on top draws a frame, as a phone's display does: what moves on drawing (a pager's scroll) moves on. */
    private void frame() {
        if (stack.isEmpty() || away) return;
        View root = top().getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        if (display == null || display.getWidth() != root.getWidth() || display.getHeight() != root.getHeight()) {
            display = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(display));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run, starts the activities the app asked for and drops the finished ones. */
    private void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = null;
            for (ActivityController<? extends Activity> c : stack) {
                Intent i = shadowOf(c.get()).getNextStartedActivity();
                if (i != null) { next = i; break; }
            }
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            boolean changed = false;
            if (next != null) {
                ActivityController<? extends Activity> before = stack.peek();
                if (before != null && !away) before.pause().stop();
                start(next);
                // nothing on this phone handled the intent: the screen that asked comes back
                if (before != null && stack.peek() == before && !away) before.restart().start().resume();
                if (stack.peek() != before) away = false;
                changed = true;
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) stack.peek().restart().start().resume();
                changed = true;
            }
            if (!changed) return;
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(app.getPackageManager());
            if (component == null) {
                System.out.println("(nothing handles " + intent + ")");
                return;
            }
        }
        ActivityInfo info = app.getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA);
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.push(c);
        settle();
    }

    /**
     * A finger reaches only a view that is shown and has a size, once a swipe has scrolled it into view; it lands on the
     * clickable view around a label, and a disabled view takes no tap.
     */
    private void tap(View view, String name) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError(name + " is not shown (" + view.getWidth() + "x" + view.getHeight() + ") on "
                    + top().getClass().getName());
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        if (!view.getGlobalVisibleRect(new Rect())) {
            throw new AssertionError(name + " can't be scrolled into view on " + top().getClass().getName());
        }
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        if (view.isEnabled()) view.performClick();
    }

    Activity top() {
        if (stack.isEmpty()) throw new AssertionError("no activity is open");
        return stack.peek().get();
    }

    private static View find(View view, String key) {
        if (view.getId() > 0 && key.equals(idName(view))) return view;
        CharSequence word = word(view);
        if (word != null && key.contentEquals(word) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What a view says: a label's text, or the word an icon button shows (its content description). */
    private static CharSequence word(View view) {
        return view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
    }

    private static String idName(View view) {
        if ((view.getId() >>> 24) == 0) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void report(String step) throws Exception {
        Activity activity = top();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + step + " -> " + activity.getClass().getName());
        print(root, "  ");
        File dir = new File("target/screens");
        dir.mkdirs();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, String.format("%02d.png", shot++));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + png.getPath());
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) return;
        String id = view.getId() > 0 ? idName(view) : null;
        CharSequence word = word(view);
        String text = word != null ? word.toString() : null;
        if (id != null || (text != null && !text.isEmpty())) {
            System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text != null && !text.isEmpty() ? " \"" + text.replace('\n', ' ') + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
