/*
 * Checks two library hookups that work by annotation against the app's classes. Gson must map
 * DeviceEntity fields to their @SerializedName keys through JsonUtils, both when writing and when
 * reading JSON. EventBus must deliver a posted ResidentNotificationEvent to the subscriber on
 * KeepAliveService. Neither test launches the app, and each works on a single object.
 */
package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elrerix.cleaner.entity.DeviceEntity;
import com.elrerix.cleaner.entity.eventbus.ResidentNotificationEvent;
import com.elrerix.cleaner.service.KeepAliveService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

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
        // The field set through setAndroidVersion must be written under the key "sdkVersion".
        assertTrue(json, json.contains("\"sdkVersion\":\"15\""));
        assertTrue(json, json.contains("\"deviceModel\":\"Pixel\""));
        // The Java field name must not leak into the JSON as a key of its own.
        assertTrue(json, !json.contains("androidVersion"));
        // Reading the JSON back must map "sdkVersion" to the same field again, so the rename works
        // in both directions.
        assertEquals("15", JsonUtils.fromJson(json, DeviceEntity.class).getAndroidVersion());
    }

    @Test
    public void postedEventReachesTheResidentNotification() {
        // MainActivity starts the resident-notification service, which registers itself on the bus in onCreate
        ServiceController<KeepAliveService> controller = Robolectric.buildService(KeepAliveService.class,
                new Intent(RuntimeEnvironment.getApplication(), KeepAliveService.class)).create().startCommand(0, 1);
        // destroy runs in finally, so the service is destroyed even when the assertion fails, and
        // it does not stay behind on the process-wide default bus.
        try {
            // the junk scan posts its total
            EventBus.getDefault().post(new ResidentNotificationEvent(ResidentNotificationEvent.FLAG_CLEAN, 300L * 1024 * 1024));
            // The field is read right after post returns, so delivery must finish before post
            // returns; 300 MiB is 314572800 bytes.
            assertEquals(300L * 1024 * 1024, controller.get().cleanBytes);
        } finally {
            controller.destroy();
        }
    }
}
