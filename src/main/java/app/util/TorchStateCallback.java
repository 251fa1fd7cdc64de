/*
 * Camera2 torch callback that copies each reported torch mode change into
 * FlashLightHelper.torchOn, which the toggle receiver reads. Unavailability is only forwarded to
 * the superclass.
 */
package app.util;

import android.hardware.camera2.CameraManager;

import androidx.annotation.NonNull;

public class TorchStateCallback extends CameraManager.TorchCallback {
    @Override
    public void onTorchModeChanged(@NonNull String cameraId, boolean enabled) {
        super.onTorchModeChanged(cameraId, enabled);
        FlashLightHelper.torchOn = enabled;
    }

    @Override
    public void onTorchModeUnavailable(@NonNull String cameraId) {
        super.onTorchModeUnavailable(cameraId);
    }
}
