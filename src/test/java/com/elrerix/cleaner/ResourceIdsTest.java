package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ids the code holds as numbers name the resources they named when the code was written. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest extends AppTest {

    @Test
    public void pinnedIdsResolveToTheirNames() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("a_day_guard", res.getResourceEntryName(2131886080));   // R.java's first string
        assertEquals("blue_bg", res.getResourceEntryName(0x7f060041));       // R$color, read by AlarmTimePickerView
        assertEquals("activity_main", res.getResourceEntryName(2131558448)); // MainActivity.setContentView
        assertEquals("back_icon", res.getResourceEntryName(2131362017));     // TitleView's back icon
        assertEquals(R.id.back_icon, 2131362017);
    }
}
