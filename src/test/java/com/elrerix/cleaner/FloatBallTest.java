/*
 * Checks the floating ball from Home's float entry: with overlays allowed, turning on both
 * switches of its settings screen adds a window holding the ball to the window manager, a tap on
 * the ball's centre shows its clean and virus balls, and the clean ball opens the garbage cleaner.
 * Each test runs against its own stub backend, started in setup with a fresh pref cache and
 * stopped in teardown.
 */
package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.WindowManager;

import com.elrerix.cleaner.mvp.clean.GarbageCleanActivity;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.mvp.setting.floatwindow.FloatWindowSettingActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;

import app.util.PrefsHelper;
import server.BackendServer;

/** Floating ball: switched on in its settings with "display over other apps" granted, it floats over the screens. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest extends AppTest {

    private final RunApp phone = new RunApp();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        PrefsHelper.cache.clear();
        // Per-test copies of the stub data's regular files; subfolders are not copied, and the
        // stub folder itself is never given to the server.
        File data = tmp.newFolder();
        for (File file : new File("stubs/server/data").listFiles()) {
            if (file.isFile()) Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        server = BackendServer.start(0, data);
        System.setProperty("cleaner.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void ballIsAddedToTheWindowManagerAndItsCleanBallOpensTheCleaner() throws Exception {
        phone.launch();
        phone.agree();
        assertEquals(MainActivity.class, phone.top().getClass());
        // Set before the float settings screen opens, so both switches are turned on with the
        // overlay permission already granted.
        ShadowSettings.setCanDrawOverlays(true);
        phone.step("tap:float_entry");
        assertEquals(FloatWindowSettingActivity.class, phone.top().getClass());
        // not only on the desktop: the ball shows over the app's own screens too
        phone.step("tap:show_desktop_switch");
        phone.step("tap:open_float_switch");
        phone.step("wait:100");

        View ball = null;
        // Robolectric's shadow of the window manager records the views added to it; the ball
        // window is the one containing ball_center, and if several do, the last one listed wins.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View window : windows.getViews()) {
            if (window.findViewById(R.id.ball_center) != null) ball = window;
        }
        assertNotNull("no ball window", ball);
        assertTrue(ball.findViewById(R.id.ball_center).isShown());
        ball.findViewById(R.id.ball_center).performClick();
        // The half-second wait lets the expanded ball show its clean and virus balls before they
        // are checked.
        phone.step("wait:500");
        assertTrue(ball.findViewById(R.id.ball_clean).isShown());
        assertTrue(ball.findViewById(R.id.ball_virus).isShown());
        ball.findViewById(R.id.ball_clean).performClick();
        phone.step("wait:100");
        assertEquals(GarbageCleanActivity.class, phone.top().getClass());
    }
}
