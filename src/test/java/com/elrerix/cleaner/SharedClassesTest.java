package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrerix.cleaner.entity.dao.UserEntity;
import com.elrerix.cleaner.gen.UserEntityDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import app.database.DatabaseHolder;
import app.util.PrefsHelper;
import io.reactivex.Observable;
import unlock.gesture.SavePatternSingle;

/** The shared classes the jobs rest on: the user kept in the encrypted greenDAO database, and PrefsHelper. */
@RunWith(RobolectricTestRunner.class)
public class SharedClassesTest extends AppTest {

    @Test
    public void userIsStoredInTheDatabaseAndFoundAgainOnceTheCacheIsDropped() throws Exception {
        // the start-up worker opens the database and loads the user, creating its row on the first run
        long end = System.currentTimeMillis() + 10000;
        while ((MyApplication.userEntity == null || MyApplication.userEntity.getTableId() == null)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        UserEntity user = MyApplication.getUserEntity();
        assertNotNull("the user was never stored", user.getTableId());
        // the pattern lock saves its gesture into the user's row
        Observable.create(new SavePatternSingle("0124")).blockingFirst();

        // drop the app's cached user and greenDAO's session cache, so the user is read back from the database
        MyApplication.userEntity = null;
        DatabaseHolder.getDaoSession().getUserEntityDao().detachAll();
        UserEntity again = MyApplication.getUserEntity();
        assertNotSame(user, again);
        assertEquals(user.getTableId(), again.getTableId());
        assertEquals("0124", again.getGesturePattern());
        assertEquals(1, DatabaseHolder.getDaoSession().getUserEntityDao().queryBuilder()
                .where(UserEntityDao.Properties.Name.eq(MyApplication.userName)).count());
    }

    @Test
    public void prefsGettersReturnWhatTheSettersStoredElseTheCallersDefault() throws Exception {
        PrefsHelper.cache.clear();
        assertTrue(PrefsHelper.getBoolean2("is_block", true));
        assertEquals(20, PrefsHelper.getInt2("clean_daily_hour", 20));
        assertEquals(0L, PrefsHelper.getLong2("garbage_clean_last_used", 0L));
        assertEquals("0,0", PrefsHelper.getString2("alive_minutes", "0,0"));
        assertNull(PrefsHelper.getObject("last_obtain_cached_path", null));

        PrefsHelper.putBooleanSync("is_block", false);
        PrefsHelper.putIntAsync("clean_daily_hour", 8);
        PrefsHelper.putLongSync("garbage_clean_last_used", 1700000000000L);
        PrefsHelper.putStringAsync("alive_minutes", "29000000,15");
        HashMap<String, Integer> counts = new HashMap<>();
        counts.put("LARGE_FILE", 2);
        PrefsHelper.putObject("push_count_map", counts);

        // the in-memory cache and then the preferences file behind it
        for (int pass = 0; pass < 2; pass++) {
            assertFalse(PrefsHelper.getBoolean2("is_block", true));
            assertEquals(8, PrefsHelper.getInt2("clean_daily_hour", 20));
            assertEquals(1700000000000L, PrefsHelper.getLong2("garbage_clean_last_used", 0L));
            assertEquals("29000000,15", PrefsHelper.getString2("alive_minutes", "0,0"));
            assertEquals(counts, PrefsHelper.getObject("push_count_map", new HashMap<String, Integer>()));
            PrefsHelper.cache.clear();
        }
    }
}
