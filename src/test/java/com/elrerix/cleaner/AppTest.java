package com.elrerix.cleaner;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;

import java.lang.reflect.Field;

/**
 * Base of the tests that run the app. MyApplication's start-up worker swaps the ActivityThread's Instrumentation for
 * its DeadSystemInstrumentation (a device never finishes it); Robolectric finishes its own at the end of each test,
 * so the test puts Robolectric's back once the app has swapped it.
 */
public abstract class AppTest {

    @After
    public void restoreInstrumentation() throws Exception {
        Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
        Field field = thread.getClass().getDeclaredField("mInstrumentation");
        field.setAccessible(true);
        long end = System.currentTimeMillis() + 5000;
        while (!(field.get(thread) instanceof MyApplication.DeadSystemInstrumentation) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        field.set(thread, InstrumentationRegistry.getInstrumentation());
    }
}
