package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.mvp.mainfunc.FuncFinishActivity;
import com.elrerix.cleaner.mvp.savingbattery.AccessbilityGuildActivity;
import com.example.wheelview.view.WheelView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import app.util.PrefsHelper;
import server.BackendServer;

/**
 * Battery saver and battery modes, opened from the home screen's battery entries on a phone with another app in use
 * and the battery at 80 %: the saver hibernates the app it found (once the user has turned on the app's accessibility
 * service from the guide) and says how many; a mode chosen on the mode page, the low-battery rule and the timer's
 * alarms change the system settings the mode names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text has its real size, so the wheels' rows have a height to drag by
public class BatteryTest extends AppTest {

    private static final String OTHER_APP = "org.example.game";

    private final RunApp phone = new RunApp();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void phoneWithAnotherAppInUse() throws Exception {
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
        // like every phone, this one has its brightness set (automatic, mid-level)
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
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

    private void openHome() throws Exception {
        phone.launch();
        phone.agree();
        assertEquals(MainActivity.class, phone.top().getClass());
    }

    /** Home's battery-mode entry with write-settings access given; the mode pages. */
    private BatteryModeActivity openBatteryModes() throws Exception {
        openHome();
        phone.step("grant:" + Manifest.permission.WRITE_SETTINGS);
        phone.step("grant:" + Manifest.permission.WRITE_EXTERNAL_STORAGE);
        phone.step("tap:battery_mode_entry");
        assertEquals(BatteryModeActivity.class, phone.top().getClass());
        return (BatteryModeActivity) phone.top();
    }

    private int system(String name) throws Exception {
        return Settings.System.getInt(app.getContentResolver(), name);
    }

    @Test
    public void saverHibernatesTheAppsItFoundAfterTheAccessibilityGuide() throws Exception {
        ShadowSettings.setCanDrawOverlays(true); // "display over other apps" was allowed before
        openHome();
        phone.step("tap:battery_entry");
        assertEquals(SavingBatteryActivity.class, phone.top().getClass());
        SavingBatteryActivity saver = (SavingBatteryActivity) phone.top();
        phone.step("wait:3000");
        assertEquals(1, saver.appList.size());
        assertEquals(OTHER_APP, saver.appList.get(0).packageName);

        // the app's accessibility service is off: the guide opens over the accessibility settings
        phone.step("tap:text_optimize_now");
        assertEquals(AccessbilityGuildActivity.class, phone.top().getClass());
        // there the user turns on this app's service (the settings list the services the apps declare)
        ServiceInfo service = app.getPackageManager().queryIntentServices(
                new Intent(AccessibilityService.SERVICE_INTERFACE).setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA).get(0).serviceInfo;
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                service.packageName + "/" + service.name);
        phone.step("back");
        phone.step("wait:3000");

        ActivityManager manager = app.getSystemService(ActivityManager.class);
        assertEquals(OTHER_APP, shadowOf(manager).getBackgroundPackage());
        assertEquals(app.getString(R.string.optimize_success_subtitle, 1), saver.resultSubtitleText.getText().toString());
        assertEquals("80%", saver.batteryPercentText.getText().toString());
        assertEquals(FuncFinishActivity.class, phone.top().getClass());
    }

    /** With no other app in use, the saver has nothing to hibernate and goes straight to its result. */
    @Test
    public void saverWithNothingFoundShowsItsResult() throws Exception {
        shadowOf(app.getPackageManager()).deletePackage(OTHER_APP);
        openHome();
        phone.step("tap:battery_entry");
        phone.step("wait:3000");
        assertEquals(FuncFinishActivity.class, phone.top().getClass());
    }

    @Test
    public void choosingAModeWritesItsSystemSettings() throws Exception {
        openBatteryModes();
        // the second mode, standby: brightness 3 of 255, a 15 s screen timeout, no touch sounds, haptics or sync
        phone.step("tap:" + app.getString(R.string.maxmum_standby_time_mode));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirmButton).performClick();

        assertEquals(3, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(15_000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(0, system(Settings.System.SOUND_EFFECTS_ENABLED));
        assertEquals(0, system(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertFalse(ContentResolver.getMasterSyncAutomatically());
    }

    /** From Android 13 storage access can't be granted: the write-settings grant alone lets a mode set the timeout. */
    @Test
    public void aModeSetsTheScreenTimeoutWithTheWriteSettingsGrantAlone() throws Exception {
        openHome();
        phone.step("grant:" + Manifest.permission.WRITE_SETTINGS);
        phone.step("tap:battery_mode_entry");
        phone.step("tap:" + app.getString(R.string.maxmum_standby_time_mode));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        assertEquals(15_000, system(Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void aBatteryBroadcastUnderTheSetLevelAppliesTheLowBatteryMode() throws Exception {
        openBatteryModes();
        phone.step("tap:" + app.getString(R.string.change_battery_mode)); // the second tab
        phone.step("wait:500");
        phone.step("tap:" + app.getString(R.string.low_battery_switch));
        assertEquals(LowBatteryAutoSaveActivity.class, phone.top().getClass());
        // under 30 %: the standby mode (second on the wheel); the restore mode stays the first
        phone.step("tap:change_mode_layout");
        Dialog picker = ShadowDialog.getLatestDialog();
        drag((WheelView) picker.findViewById(R.id.wheelView), 1);
        picker.findViewById(R.id.confirmButton).performClick();
        assertEquals(app.getString(R.string.maxmum_standby_time_mode),
                ((TextView) phone.top().findViewById(R.id.changeModeText)).getText().toString());
        phone.step("tap:lowSwitchText");
        // at 80 % the restore mode holds
        assertEquals(30_000, system(Settings.System.SCREEN_OFF_TIMEOUT));

        battery(10);
        phone.step("wait:200");
        assertEquals(3, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(15_000, system(Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void theTimerSchedulesItsAlarmsAndTheStartAlarmAppliesTheModeForTheWindow() throws Exception {
        openBatteryModes();
        phone.step("tap:" + app.getString(R.string.change_battery_mode)); // the second tab
        phone.step("wait:500");
        phone.step("tap:" + app.getString(R.string.timer_switch));
        assertEquals(ChangeModeAlarmActivity.class, phone.top().getClass());
        ChangeModeAlarmActivity timer = (ChangeModeAlarmActivity) phone.top();
        // from 22:00 to 07:00 the standby mode (second on the wheel)
        phone.step("tap:within_layout");
        Dialog picker = ShadowDialog.getLatestDialog();
        drag((WheelView) picker.findViewById(R.id.wheelView), 1);
        picker.findViewById(R.id.confirmButton).performClick();
        drag(timer.startPicker.hourWheel, 22);
        drag(timer.endPicker.hourWheel, 7);
        phone.step("tap:tv_alarm_switch");

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(at(22, 0), alarm(alarms, "start_alarm").getTriggerAtMs());
        assertEquals(at(7, 0), alarm(alarms, "end_alarm").getTriggerAtMs());

        // (the user has set a one-minute screen timeout since); at 22:00 the standby mode is applied and the start
        // alarm is set again for the next day
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60_000);
        long now = System.currentTimeMillis();
        alarms.fireAlarm(alarm(alarms, "start_alarm"));
        phone.step("wait:200");
        assertEquals(15_000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(alarm(alarms, "start_alarm").getTriggerAtMs() >= now + 24 * 3600_000L);
    }

    private static ScheduledAlarm alarm(ShadowAlarmManager alarms, String action) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        }
        throw new AssertionError("no alarm " + action);
    }

    private static long at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /** A finger moves the wheel up by the given number of rows, slowly, and lifts. */
    private void drag(WheelView wheel, int rows) throws Exception {
        long t = SystemClock.uptimeMillis();
        float y = 200, to = y - rows * wheel.getItemHeight();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, to, 0));
        phone.step("wait:300");
    }
}
