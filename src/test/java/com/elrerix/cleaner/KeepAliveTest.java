/*
 * Runs the app under Robolectric against a local backend that serves a per-test copy of
 * stubs/server/data, on a phone whose camera "0" reports a flash unit. The test takes the
 * KeepAliveService start request that MainActivity recorded, runs that service by hand, and
 * inflates its foreground notification's layout into real views so the buttons can be clicked: the
 * flashlight toggles torch mode, and four other buttons each open a screen. It then fires the
 * notification listener's summary intent. Last, it destroys both services and compares the count
 * of live periodic jobs on ThreadUtils.delayedPool before and after.
 */
package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.FrameLayout;

import com.elrerix.cleaner.mvp.clean.GarbageCleanActivity;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.service.CleanNotificationListenService;
import com.elrerix.cleaner.service.CleanTimerService;
import com.elrerix.cleaner.service.KeepAliveService;

import com.sun.net.httpserver.HttpServer;

import app.util.PrefsHelper;
import app.util.ThreadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import server.BackendServer;

/**
 * The resident notification that MainActivity starts, on a phone whose back camera has a flash, and the notification
 * cleaner's summary notification.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest extends AppTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets a fresh RunApp
     * driver.
     */
    private final RunApp phone = new RunApp();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void phoneWithAFlash() throws Exception {
        // The prefs cache is static, so it is cleared to keep values saved by an earlier test in
        // the same process out of this one.
        PrefsHelper.cache.clear();
        File data = tmp.newFolder();
        for (File file : new File("stubs/server/data").listFiles()) {
            // Only regular files are copied, so any subfolders in the stub data are skipped; files
            // the server writes end up in this temporary copy, not in the stubs.
            if (file.isFile()) Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        // Port 0 lets the OS pick a free port, which is read back from the server's bound address
        // to build the cleaner.server URL.
        server = BackendServer.start(0, data);
        System.setProperty("cleaner.server", "http://127.0.0.1:" + server.getAddress().getPort());
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // FLASH_INFO_AVAILABLE set to true marks this camera as having a flash unit, which the
        // torch toggle needs.
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // The camera is registered under id "0", the same id the torch assertions later query.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void mainStartsTheResidentNotificationWhoseButtonsToggleTheTorchAndOpenTheirScreens() throws Exception {
        phone.launch();
        phone.agree();
        assertEquals(MainActivity.class, phone.top().getClass());
        // MainActivity asked for the foreground service; Robolectric records the start, the service runs with it here
        Intent started = shadowOf(app).getNextStartedService();
        // Drains the recorded start requests in order and skips those for other services until the
        // KeepAliveService one appears; if none matches, started ends as null and the next
        // assertion fails.
        while (started != null && !KeepAliveService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        // The service is built from the recorded intent, created, and given one start command with
        // flags 0 and start id 1, so it runs the same start path the real request would trigger.
        KeepAliveService service = Robolectric.buildService(KeepAliveService.class, started).create().startCommand(0, 1).get();
        // The resident notification is expected under foreground id 113.
        assertEquals(113, shadowOf(service).getLastForegroundNotificationId());
        Notification resident = shadowOf(service).getLastForegroundNotification();

        // Applying the RemoteViews to a throwaway FrameLayout parent turns the notification's
        // layout into real views whose click handlers can be triggered.
        View shown = resident.contentView.apply(app, new FrameLayout(app));
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shown.findViewById(R.id.iv_flashlight).performClick();
        // The short wait lets the app handle the click before torch mode is read.
        phone.step("wait:100");
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // A second click must switch the torch off again, which shows the button toggles rather
        // than only switching on.
        shown.findViewById(R.id.iv_flashlight).performClick();
        phone.step("wait:100");
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // clean, boost, cool and battery open their screens
        int[] buttons = {R.id.layout_clean, R.id.iv_accelerate, R.id.layout_cooled, R.id.layout_battery};
        // The screens are matched to the buttons by index, so both arrays must stay in the same
        // order.
        Class<?>[] screens = {GarbageCleanActivity.class, AccelerateActivity.class, CpuCoolerActivity.class, SavingBatteryActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            shown.findViewById(buttons[i]).performClick();
            // The wait lets the started activity come to the top before its class is checked.
            phone.step("wait:300");
            assertEquals(screens[i], phone.top().getClass());
            phone.top().finish(); // closed before it goes on to its finish screen
            phone.step("wait:100");
        }

        // the notification cleaner's summary (shown once Android binds its listener) opens the app
        Activity main = phone.top();
        // Creating the listener service directly puts up its summary notification, the same as
        // when Android binds the listener.
        CleanNotificationListenService cleaner = Robolectric.buildService(CleanNotificationListenService.class).create().get();
        // Sending the content PendingIntent does what a tap on the notification would.
        shadowOf(cleaner).getLastForegroundNotification().contentIntent.send();
        phone.step("wait:300");
        assertEquals(MainActivity.class, phone.top().getClass());
        // The top activity must be a new MainActivity instance, not the one that was on top before
        // the intent was sent.
        assertNotSame(main, phone.top());

        // Android destroys the resident service and the timer service that MainActivity starts: their repeating jobs
        // stop with them
        long running = repeatingJobs();
        // The timer service is created and destroyed through its controller, while the resident
        // service gets onDestroy called directly because its controller was not kept.
        Robolectric.buildService(CleanTimerService.class).create().destroy();
        service.onDestroy();
        // Across both destructions, the count of live periodic jobs must drop by exactly one.
        assertEquals(running - 1, repeatingJobs());
    }

    /** Repeating jobs still scheduled on the app's pool. */
    private static long repeatingJobs() {
        // Cancelled tasks can stay in a ScheduledThreadPoolExecutor's queue until they come due,
        // so they are filtered out and only periodic tasks that are still live are counted.
        return ((ScheduledThreadPoolExecutor) ThreadUtils.delayedPool).getQueue().stream()
                .filter(job -> ((RunnableScheduledFuture<?>) job).isPeriodic() && !((RunnableScheduledFuture<?>) job).isCancelled()).count();
    }
}
