/*
 * Writes device system settings through the application's ContentResolver: brightness and its
 * mode, screen-off timeout, touch sound effects and haptic feedback. It also sets the master
 * auto-sync switch. applyPowerSavingMode combines these writers into fixed presets chosen by
 * level. Only applyPowerSavingMode and setScreenTimeout check write permission themselves;
 * setScreenBrightness and setBrightnessMode catch and print any exception.
 */
package app.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.elrerix.cleaner.MyApplication;

public abstract class SystemSettingsUtils {
    /**
     * set screen brightness, switching to manual brightness mode first
     */
    public static void setScreenBrightness(int brightness) {
        final ContentResolver cr = MyApplication.getAppContext().getContentResolver();
        try {
            // Throws if the brightness mode setting is missing; the catch below then skips the
            // whole write.
            int settingsBrightnessMode = Settings.System.getInt(MyApplication.getAppContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            // The brightness value is only honoured in manual mode, so the mode is switched first
            // when the device is on automatic.
            if (settingsBrightnessMode != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            // The value is written as given, with no clamping to the range from
            // getMaxScreenBrightness.
            Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, brightness);
            // 通知改变
            cr.notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * max screen brightness
     */
    public static int getMaxScreenBrightness() {
        // Reads the framework integer resource config_screenBrightnessSettingMaximum by name. It
        // uses 255 when that resource id is 0 or the lookup throws.
        try {
            int maxBright;
            final Resources system = Resources.getSystem();
            int id = system.getIdentifier("config_screenBrightnessSettingMaximum",
            "integer", "android");
            if (id != 0) {
                maxBright = system.getInteger(id);
            } else {
                maxBright = 255;
            }
            return maxBright;
        } catch (Exception e) {
            return 255;
        }
    }



    public static void setSoundEffectsEnabled(boolean enable) {
        // 0 means disable, 1 means enable sound
        final ContentResolver cr = MyApplication.getAppContext().getContentResolver();
        Settings.System.putInt(cr, Settings.System.SOUND_EFFECTS_ENABLED, enable ? 1 : 0);
    }

    /**
     * setup vibrate in operating
     */
    public static void setHapticFeedbackEnabled(boolean enable) {
        // 0 means disable, 1 means enable vibrate
        final ContentResolver cr = MyApplication.getAppContext().getContentResolver();
        Settings.System.putInt(cr, Settings.System.HAPTIC_FEEDBACK_ENABLED, enable ? 1 : 0);
    }



    /**
     * Returns without changing anything on Android M and later unless the app may write system
     * settings. Level 3 restores automatic brightness, a 60 s timeout, sound effects on and sync
     * on. Levels 0 to 2 set manual brightness, turn sound and sync off and use timeouts of 30, 15
     * and 30 s. Any other level changes nothing. Haptics are turned off at every level.
     */
    public static void applyPowerSavingMode(int level) {
        int maxBrightness = getMaxScreenBrightness();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(MyApplication.getAppInstance());
                if (!canWrite) {
                    return;
                }
            }
        // Brightness presets are scaled from a 0-255 base, multiplying before dividing so that
        // small values are not lost. With a maximum of 255, levels 2, 1 and 0 give 9, 3 and 22.
        // With 1023, level 2 gives 9 * 1023 / 255 = 36.
        switch (level) {
            case 3:
                setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                setScreenTimeout(60 * 1000);
                setSoundEffectsEnabled(true);
                setHapticFeedbackEnabled(false);
                 setAutoSync(true);
                break;
            case 2:
                // brightness
                setScreenBrightness(9 * maxBrightness / 255);

                setScreenTimeout(30 * 1000);
                setSoundEffectsEnabled(false);
                setHapticFeedbackEnabled(false);
                 setAutoSync(false);

                break;
            case 1:
                // brightness
                setScreenBrightness(3 * maxBrightness / 255);
                setScreenTimeout(15 * 1000);
                setSoundEffectsEnabled(false);
                setHapticFeedbackEnabled(false);
                setAutoSync(false);

                break;
            case 0:
                // brightness
                setScreenBrightness(22 * maxBrightness / 255);

                setScreenTimeout(30 * 1000);
                setSoundEffectsEnabled(false);
                setHapticFeedbackEnabled(false);
                setAutoSync(false);

                break;

        }
    }

    /**
     * Returns without writing unless the permission checks for this Android version pass.
     */
    public static void setScreenTimeout(int timeout) {
        // Below Android M it requires WRITE_EXTERNAL_STORAGE to be granted; from M on it requires
        // Settings.System.canWrite. If the required check fails, it returns without writing. The
        // timeout is in milliseconds, so 30 * 1000 means 30 s.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(MyApplication.getAppInstance(),
    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canWrite = Settings.System.canWrite(MyApplication.getAppInstance());
            if (!canWrite) {
                return;
            }
        }
        ContentResolver cr = MyApplication.getAppContext().getContentResolver();
        Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, timeout);
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT);
        // 通知改变
        MyApplication.getAppContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * Unlike setScreenBrightness, it writes the mode straight away with no read first; any
     * exception is printed and ignored.
     */
    public static void setBrightnessMode(int mode) {
        try {
            final ContentResolver cr = MyApplication.getAppContext().getContentResolver();
            Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the master switch covering every account, not one sync adapter.
     */
    public static void setAutoSync(boolean enable) {
        ContentResolver.setMasterSyncAutomatically(enable);
    }
}
