package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.andrognito.patternlockview.PatternLockView;
import com.elrerix.cleaner.gen.UserEntityDao;
import com.elrerix.cleaner.mvp.prcyspace.unlock.UnlockActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.database.DatabaseHolder;
import server.BackendServer;

/**
 * The private space's first visit: Home's private-space entry opens UnlockActivity, whose gesture screen takes the
 * same pattern drawn twice by finger and stores it (as dot indices) in the user's database row.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest extends AppTest {

    @Test
    public void patternDrawnTwiceIsStoredAsItsDotIndices() throws Exception {
        HttpServer server = BackendServer.start(0, new File("stubs/server/data"));
        System.setProperty("cleaner.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            drawTwice();
        } finally {
            server.stop(0);
        }
    }

    private void drawTwice() throws Exception {
        RunApp phone = new RunApp();
        phone.launch();
        // as HomeFragment.openPrivateSpace: startActivityWithSign(null, UnlockActivity.class, "self")
        phone.top().startActivity(new Intent(phone.top(), UnlockActivity.class).putExtra("event_sign", "self"));
        phone.step("wait:100");
        assertEquals(UnlockActivity.class, phone.top().getClass());

        int[] dots = {0, 1, 2, 5, 8}; // along the top row, then down the right column
        draw(phone.top(), dots);
        phone.step("wait:500");
        draw(phone.top(), dots);
        phone.step("wait:1000");

        assertEquals("01258", MyApplication.getUserEntity().getGesturePattern());
        UserEntityDao dao = DatabaseHolder.getDaoSession().getUserEntityDao();
        dao.detachAll();
        assertEquals("01258", dao.loadAll().get(0).getGesturePattern());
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
