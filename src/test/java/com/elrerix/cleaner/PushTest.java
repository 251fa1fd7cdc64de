package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.BatteryManager;

import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.util.PushStrategyUpdate;

import com.sun.net.httpserver.HttpServer;

import app.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.io.File;
import java.nio.file.Files;

import server.BackendServer;

/**
 * Server-driven pushes (stubs/server/data/pushStrategies.json: LOW_POWER under 30 %, INSTALL, each once a day):
 * notifications while "display over other apps" is not allowed, a desktop popup once it is and the app is away.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    private static final String OTHER_APP = "org.example.game";

    private final RunApp phone = new RunApp();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Another app is in use (the battery saver lists it), the battery is at 80 % and discharging. */
    @Before
    public void phone() throws Exception {
        PrefsHelper.cache.clear();
        File data = tmp.newFolder();
        for (File file : new File("stubs/server/data").listFiles()) {
            if (file.isFile()) Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        server = BackendServer.start(0, data);
        System.setProperty("cleaner.server", "http://127.0.0.1:" + server.getAddress().getPort());
        PackageInfo info = new PackageInfo();
        info.packageName = OTHER_APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = OTHER_APP;
        shadowOf(app.getPackageManager()).installPackage(info);
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_WEEKLY,
                UsageStatsBuilder.newBuilder().setPackageName(OTHER_APP).setFirstTimeStamp(now - 3_600_000)
                        .setLastTimeStamp(now - 60_000).setLastTimeUsed(now - 60_000)
                        .setTotalTimeInForeground(600_000).build());
        battery(80);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    private void packageAdded(String name) throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + name)));
        phone.step("wait:2500");
    }

    @Test
    public void lowBatteryAndInstallPushesOncePerDayThenAPopupWhileTheAppIsAway() throws Exception {
        phone.launch();
        phone.agree();
        assertEquals(MainActivity.class, phone.top().getClass());
        // the splash asked the server for the strategies
        for (int i = 0; i < 100 && PushStrategyUpdate.findStrategy("INSTALL") == null; i++) phone.step("wait:50");
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

        battery(20);
        phone.step("wait:100");
        Notification lowBattery = notifications.getNotification(25);
        assertNotNull(lowBattery);
        // tapping it opens the strategy's page, the battery saver (through the home screen's battery entry)
        lowBattery.contentIntent.send();
        phone.step("wait:1000");
        assertEquals(SavingBatteryActivity.class, phone.top().getClass());
        // swiped away, it leaves the pushes the badge counts
        lowBattery.deleteIntent.send();
        phone.step("wait:100");
        assertFalse(PushStrategyUpdate.getPushIds().contains(25));

        packageAdded("org.example.one");
        assertNotNull(notifications.getNotification(32));
        app.getSystemService(NotificationManager.class).cancel(32);
        // the strategy's limit is one a day
        packageAdded("org.example.two");
        assertNull(notifications.getNotification(32));

        // "display over other apps" allowed (the popup switch is on in the server's config) and the user has left:
        // the install push is a desktop popup
        ShadowSettings.setCanDrawOverlays(true);
        phone.step("home");
        packageAdded("org.example.three");
        assertEquals(DeskDialogActivity.class, phone.top().getClass());
        assertEquals(app.getString(R.string.apk_delete_push), ((DeskDialogActivity) phone.top()).contentView.getText().toString());
    }

    /** After the process restarts, the charging push still on screen closes from its cancel button. */
    @Test
    public void chargingPushClosesFromItsCancelButtonAfterARestart() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.notify(19, new Notification.Builder(app, "push").build());
        PushStrategyUpdate.notificationManager = null; // the new process has posted no push yet
        new PushStrategyUpdate.PushCancelBroadcastReceiver().onReceive(app,
                new Intent("action_cancel_push_notification").putExtra("key_push_notification_id", 19));
        assertNull(shadowOf(manager).getNotification(19));
    }
}
