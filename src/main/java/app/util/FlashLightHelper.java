/*
 * Switches the camera flash on or off as a torch. On Android M and later it uses the camera2 torch
 * mode; on older versions it uses a legacy Camera preview with the torch flash mode. Static state
 * records the torch state reported by TorchStateCallback, the open legacy camera, and whether the
 * torch callback and the toggle receiver are already registered. registerTorchReceiver connects a
 * broadcast action to FlashToggleReceiver, which reads torchOn and calls setTorch with the
 * opposite value.
 */
package app.util;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.elrerix.cleaner.MyApplication;

public abstract class FlashLightHelper {
    /**
     * Updated only by TorchStateCallback, so it reflects camera2 reports on M and later.
     */
    public static boolean torchOn;
    /**
     * Holds the legacy camera while the torch is on below M. It is released and set back to null
     * when the torch is turned off.
     */
    public static Camera camera;
    public static volatile boolean receiverRegistered;
    private static boolean torchCallbackRegistered;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void setTorch(Context context, boolean enable) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // Registers the callback at most once, on the first call at M or later. The null handler
        // delivers callbacks on the calling thread's looper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !torchCallbackRegistered) {
            manager.registerTorchCallback(new TorchStateCallback(), null);
            torchCallbackRegistered = true;
        }
        if (enable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // Camera id "0" is used directly. Any exception from the camera service is
                    // printed and the method returns normally.
                    manager.setTorchMode("0", true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                PackageManager pm = context.getPackageManager();
                FeatureInfo[] features = pm.getSystemAvailableFeatures();
                // The torch is lit only if the device lists the camera-flash feature. The camera
                // is opened on first use and reused by later calls.
                for (FeatureInfo f : features) {
                    // 判断设备是否支持闪光灯
                    if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                        if (camera == null) {
                            camera = Camera.open();
                        }
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(parameters);
                        camera.startPreview();
                    }
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    manager.setTorchMode("0", false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            }
        }
    }

    public static void registerTorchReceiver() {
        if (receiverRegistered) return;
        // Setting the flag before registering makes later calls return early, so one receiver is
        // registered.
        receiverRegistered = true;
        IntentFilter intentFilter = new IntentFilter();//创建IntentFilter对象
        intentFilter.addAction("action_toggle_flash_light");
        MyApplication.getApplicationInstance().registerReceiver(new FlashToggleReceiver(), intentFilter);
    }
}
