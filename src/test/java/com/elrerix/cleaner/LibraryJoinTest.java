package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrerix.cleaner.entity.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.JsonUtils;

/** The annotation joins of the shortened library names: Gson's @SerializedName and EventBus's @Subscribe. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJoinTest extends AppTest {

    @Test
    public void entityJsonKeepsItsSerializedNames() {
        DeviceEntity device = new DeviceEntity();
        device.setAndroidVersion("15");
        device.setDeviceModel("Pixel");
        String json = JsonUtils.toJson(device);
        assertTrue(json, json.contains("\"sdkVersion\":\"15\""));
        assertTrue(json, json.contains("\"deviceModel\":\"Pixel\""));
        assertTrue(json, !json.contains("androidVersion"));
        assertEquals("15", JsonUtils.fromJson(json, DeviceEntity.class).getAndroidVersion());
    }
}
