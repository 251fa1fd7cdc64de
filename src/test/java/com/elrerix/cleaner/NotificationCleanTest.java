package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.entity.NotiManagerEntity;
import com.elrerix.cleaner.mvp.notification.NotificationManagerActivity;
import com.elrerix.cleaner.mvp.notification.NotificationManagerSettingsActivity;
import com.elrerix.cleaner.mvp.notification.finish.NotificationManagerFinishFragment;
import com.elrerix.cleaner.mvp.notification.manager.NotificationManagerFragment;
import com.elrerix.cleaner.service.CleanNotificationListenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.util.AppUtils;
import app.util.PrefsHelper;

/**
 * The notification cleaner from Home's entry: with notification access granted, the notifications other apps post
 * (handed to the app's listener as Android does) are listed, one is swiped away and "clean all" ends on the finish
 * screen with nothing left; an app the user put on the whitelist keeps its notifications, and with the switch off
 * nothing is collected.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // windows count as shown only with real graphics; the clean animation plays only then
public class NotificationCleanTest extends AppTest {

    @Before
    public void clearStatics() {
        PrefsHelper.cache.clear();
        AppUtils.installedPackagesCache = null;
    }

    @Test
    public void collectedNotificationsAreListedSwipedAndCleaned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.chat", "Chat");
        RunApp phone = new RunApp();
        phone.launch();
        phone.agree();
        // the user grants notification access in Android's settings, which then binds the app's listener (Robolectric
        // binds no listener and delivers no posted notification, so the test does both as Android would)
        ComponentName listener = new ComponentName(app, CleanNotificationListenService.class);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", listener.flattenToString());
        CleanNotificationListenService service = Robolectric.buildService(CleanNotificationListenService.class).create().get();
        service.onListenerConnected();
        phone.step("wait:300");

        phone.step("tap:notification_manager_entry");
        assertEquals(NotificationManagerActivity.class, phone.top().getClass());
        phone.step("tap:noti_manager_settings");
        phone.step("wait:500");
        phone.step("tap:Chat"); // unticked: the chat app goes on the whitelist
        phone.step("back"); // the settings return to the cleaner

        post(service, "com.example.news", 1, "Storm warning", 1000);
        post(service, "com.example.news", 2, "Match result", 2000);
        post(service, "com.example.chat", 3, "New message", 3000);
        phone.step("wait:500");
        NotificationManagerFragment cleaner = (NotificationManagerFragment) ((NotificationManagerActivity) phone.top()).getCurrentFragment();
        assertEquals(Arrays.asList("Match result", "Storm warning"), titles(cleaner.entities));

        swipe(phone, cleaner.recyclerView, 0);
        assertEquals(Collections.singletonList("Storm warning"), titles(cleaner.entities));
        assertEquals(Collections.singletonList("Storm warning"), titles(CleanNotificationListenService.notiEntities));

        phone.step("tap:clear_all_button");
        for (int i = 0; i < 20 && !(((NotificationManagerActivity) phone.top()).getCurrentFragment() instanceof NotificationManagerFinishFragment); i++) {
            phone.step("wait:250");
        }
        assertTrue(((NotificationManagerActivity) phone.top()).getCurrentFragment() instanceof NotificationManagerFinishFragment);
        assertTrue(CleanNotificationListenService.notiEntities.isEmpty());

        // with the switch off nothing is collected
        phone.step("back"); // Home
        phone.step("wait:1000");
        phone.step("tap:notification_manager_entry"); // nothing collected: the entry opens the settings
        assertEquals(NotificationManagerSettingsActivity.class, phone.top().getClass());
        phone.step("tap:noti_clean_block_item");
        post(service, "com.example.news", 4, "Breaking news", 4000);
        phone.step("wait:500");
        assertTrue(CleanNotificationListenService.notiEntities.isEmpty());
    }

    private static void install(Application app, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Another app posts a notification; Android hands it to the bound listener. */
    private static void post(CleanNotificationListenService service, String pkg, int id, String title, long postTime) {
        Notification notification = new Notification.Builder(service, "news")
                .setContentTitle(title)
                .setContentText(title + " ...")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .build();
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, id, null, 10100 + id, 0, notification,
                Process.myUserHandle(), null, postTime));
    }

    /** Titles of the rows that are other apps' notifications (not the header or the app's own hint rows). */
    private static List<String> titles(List<NotiManagerEntity> entities) {
        List<String> titles = new ArrayList<>();
        for (NotiManagerEntity entity : entities) {
            if (entity.getTargetPkgName().startsWith("com.example.")) titles.add(entity.getTitle());
        }
        return titles;
    }

    /** A finger drags the row at position across the list to the right and lets go. */
    private static void swipe(RunApp phone, RecyclerView list, int position) throws Exception {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = list.getWidth() * 0.1f, y = row.getTop() + row.getHeight() / 2f, step = list.getWidth() * 0.08f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, MotionEvent.ACTION_MOVE, x + step * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, x + step * 10, y, 0));
        phone.step("wait:1000");
    }
}
