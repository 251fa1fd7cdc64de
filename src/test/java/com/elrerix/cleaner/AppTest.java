package com.elrerix.cleaner;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;

/**
 * Base of the tests that run the app. MyApplication's start-up worker swaps the ActivityThread's Instrumentation for
 * its DeadSystemInstrumentation (a device never finishes it, and nothing records on it). Robolectric keeps its record
 * of started activities and broadcasts on its own Instrumentation and finishes it at the end of each test, so each
 * test waits for the swap before it starts anything and puts Robolectric's back.
 */
public abstract class AppTest {

    @Before
    public void restoreInstrumentation() throws Exception {
        Field field = instrumentationField();
        long end = System.currentTimeMillis() + 5000;
        while (!(field.get(thread()) instanceof MyApplication.DeadSystemInstrumentation) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        field.set(thread(), InstrumentationRegistry.getInstrumentation());
    }

    @After
    public void restoreInstrumentationAfter() throws Exception {
        Field field = instrumentationField();
        if (field.get(thread()) instanceof MyApplication.DeadSystemInstrumentation) {
            field.set(thread(), InstrumentationRegistry.getInstrumentation());
        }
    }

    private static Object thread() throws Exception {
        return Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
    }

    private static Field instrumentationField() throws Exception {
        Field field = Class.forName("android.app.ActivityThread").getDeclaredField("mInstrumentation");
        field.setAccessible(true);
        return field;
    }
}
