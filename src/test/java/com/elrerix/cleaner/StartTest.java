package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrerix.cleaner.mvp.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.PrefsHelper;

/** The start path: the launcher opens the splash with its agreement; agreeing leads to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void agreeingOnFirstRunOpensTheMainScreen() throws Exception {
        RunApp phone = new RunApp();
        phone.launch();
        assertEquals(SplashActivity.class, phone.top().getClass());
        phone.step("wait:500");
        assertFalse(PrefsHelper.getBoolean2("policy_agree", false));
        phone.step("tap:checkbox");
        phone.step("tap:guide_agree_text");
        assertTrue(PrefsHelper.getBoolean2("policy_agree", false));
        phone.step("wait:3000");
        assertEquals(MainActivity.class, phone.top().getClass());
    }
}
