/*
 * Keeps the latest battery readings in static fields and derives display values from them:
 * estimated hours and minutes left, the temperature and its unit. CleanerBroadcastReceiver fills
 * the fields once registerReceiver has been called; until then the defaults are used (level 50,
 * temperature 260). The same receiver switches power-saving modes from stored preferences, on each
 * battery broadcast and on the start_alarm and end_alarm actions. Each alarm re-arms itself 24
 * hours later.
 */
package com.elrerix.cleaner.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.eventbus.ResidentNotificationEvent;

import java.util.concurrent.ThreadLocalRandom;

import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.PrefsHelper;
import app.util.SystemSettingsUtils;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public abstract class BatteryStateUtil {
    /**
     * Kept in tenths of a degree Celsius, as delivered by EXTRA_TEMPERATURE, so 260 means 26.0 °C.
     */
    public static int temperature = 260;
    public static int level = 50;
    public static int voltage = 4;
    /**
     * Zero until the first battery broadcast, which is not BATTERY_STATUS_CHARGING, so
     * getChargeTime returns {-1, -1} until then.
     */
    public static int status;
    public static final AtomicBoolean fahrenheit = new AtomicBoolean(false);
    /**
     * The receiver never assigns scale, so charge estimates are always measured against this 100.
     */
    public static int scale = 100;
    /**
     * 0.7 marks a rate that has not been picked yet; initRates replaces each rate once.
     */
    public static double dischargeRate = 0.7, chargeRate = 0.7;
    public static final DecimalFormat decimalFormat = new DecimalFormat("#.##");
    public static final DecimalFormat groupedFormat = new DecimalFormat(",###.##");

    public static float convertTemperature(@Nullable final Boolean fahrenheit, float temperature) {
        // Null means no conversion; true converts Celsius to Fahrenheit (26 → 78.8); false
        // converts Fahrenheit to Celsius.
        if (fahrenheit == null) {
            return temperature;
        }
        return fahrenheit ? temperature * 1.8F + 32 : (temperature - 32) / 1.8F;
    }

    /**
     * - 充电剩余时长计算公式：充电时长 = (满格值 - 当前格数)/100 * chargeRate。满格值为100，充电速率chargeRate在默认情况下在1-1.6之间随机
     * - 放电剩余时长计算公式：放电时长=当前电量/10 * dischargeRate。放电速率dischargeRate在默认情况下在0.8-1.5之间随机
     */
    // 计算充电剩余时长
    public static float[] getChargeTime() {
        // {-1, -1} signals "no estimate". Example: level 40 and chargeRate 1.3 give (100 − 40)/100
        // × 1.3 = 0.78 h, so 0 hours and (int)(0.78 × 60) = 46 minutes.
        float[] result = new float[]{-1, -1};
        if (status != BatteryManager.BATTERY_STATUS_CHARGING) {
            return result;
        }

        initRates();

        double batCharge = (((scale - level) * 1D) / 100) * chargeRate;

        int chargeHour = (int) batCharge;
        double remainder = batCharge - chargeHour;
        int chargeMinute = (int) (60f * remainder);

        result[0] = chargeHour;
        result[1] = chargeMinute;

        return result;
    }

    // 计算放电剩余时长
    public static float[] getDischargeTime() {
        // Any status other than charging (discharging, full, unknown) gets an estimate. Example:
        // level 37 and dischargeRate 1.1 give 3.7 × 1.1 ≈ 4.07 h, so 4 hours and 4 minutes.
        float[] result = new float[]{-1, -1};

        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            return result;
        }

        initRates();

        double batDischarge = ((level * 1D) / 10) * dischargeRate;

        int dischargeHour = (int) batDischarge;
        double remainder = batDischarge - dischargeHour;
        int dischargeMinute = (int) (60f * remainder);

        result[0] = dischargeHour;
        result[1] = dischargeMinute;

        return result;
    }

    public static void initRates() {
        // The random ranges never produce 0.7 again, so each rate is chosen once per process and
        // estimates stay stable between calls.
        if (dischargeRate == 0.7) {
            dischargeRate = ThreadLocalRandom.current()
                    .nextDouble(0.8, 1.5);
        }
        if (chargeRate == 0.7) {
            chargeRate = ThreadLocalRandom.current()
                    .nextDouble(1, 1.6);
        }
    }

    public static String getTempUnit() {
        // Follows the fahrenheit flag, which registerReceiver loads from the "is_fahrenheit"
        // preference.
        return fahrenheit.get() ? MyApplication.getDatabaseContext().getString(R.string.fahrenheit_sign) : MyApplication.getDatabaseContext().getString(R.string.celsius_sign);
    }

    public static float getTemperature(boolean separator) {
        // Tenths become degrees, e.g. 315 → 31.5. Conversion to Fahrenheit happens only when the
        // flag is set and the caller passes true.
        float value = (float) temperature / 10;
        if (fahrenheit.get() && separator) {
            value = convertTemperature(true, (float) temperature / 10);
        }
        // Cuts off digits after the second decimal instead of rounding them.
        return (float) ((int) (value * 100)) / 100;
    }

    public static void registerReceiver(Context applicationContext) {
        // One receiver handles both the system battery action and the app's two alarm actions.
        // Because ACTION_BATTERY_CHANGED is sticky, registering delivers the current battery state
        // straight away.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("start_alarm");
        filter.addAction("end_alarm");
        // Not exported, so start_alarm and end_alarm can only come from inside the app, while
        // system battery broadcasts still arrive. Each call registers another receiver. Below API 33
        // the senders must hold the manifest's signature permission, which only this app has.
        // (ContextCompat.registerReceiver needs androidx.core 1.9, whose resources need a newer framework than the
        // build links against: the platform call does the same from API 33 on.)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            applicationContext.registerReceiver(new CleanerBroadcastReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            applicationContext.registerReceiver(new CleanerBroadcastReceiver(), filter,
                    applicationContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        // This is the only place the unit flag is set from preferences, so a changed setting shows
        // up after the next registration.
        fahrenheit.set(PrefsHelper.getBoolean2("is_fahrenheit", false));
    }

    public static class CleanerBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // Missing extras fall back to status 1 (unknown) and level 0. The scale read here
                // is only logged.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 1);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 1);
                int batteryVolt = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                Timber.tag("onReceive").d(
                        "  status： " + status + "  level： " + level + "  scale： " + scale + "  health： " + health
                                + "  batteryVolt： " + batteryVolt + "  temperature： " + temperature
                );

                BatteryStateUtil.level = level;
                BatteryStateUtil.temperature = temperature;
                BatteryStateUtil.voltage = batteryVolt;
                BatteryStateUtil.status = status;

                // One event carries both the battery and the cooling flags, with the level and the
                // raw temperature in tenths.
                EventBus.getDefault().post(
                        new ResidentNotificationEvent((byte) (ResidentNotificationEvent.FLAG_BATTERY | ResidentNotificationEvent.FLAG_COOLING), level, temperature)
                );

                boolean lowPowerSwitch = PrefsHelper.getBoolean2("low_switch", false);
                boolean chargingExit = PrefsHelper.getBoolean2("charging_exit", false);
                int lowValue = PrefsHelper.getInt2("low_value", 30);
                int changeMode = PrefsHelper.getInt3("change_mode");
                int restoreMode = PrefsHelper.getInt3("restore_mode");
                // This runs on every battery broadcast, so the chosen mode is reapplied each time.
                // Example: low_value 30, level 25 and not charging apply change_mode. Charging
                // with charging_exit on, or level 30 or more, applies restore_mode.
                if (lowPowerSwitch) {
                    if (chargingExit && status == BatteryManager.BATTERY_STATUS_CHARGING) {
                        SystemSettingsUtils.applyPowerSavingMode(restoreMode);
                    } else if (level < lowValue) {
                        SystemSettingsUtils.applyPowerSavingMode(changeMode);
                    } else {
                        SystemSettingsUtils.applyPowerSavingMode(restoreMode);
                    }
                }
            }

            if ("start_alarm".equals(intent.getAction())) {
                boolean timerSwitch = PrefsHelper.getBoolean2("timer_switch", false);
                int withinMode = PrefsHelper.getInt3("within_mode");
                // With timer_switch off, nothing is applied or rescheduled, so the daily alarm
                // chain stops here.
                if (timerSwitch) {
                    String message = "alarm： " + intent.getAction();
                    SystemSettingsUtils.applyPowerSavingMode(withinMode);

                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // The received intent is reused, so its action carries over. Because
                    // PendingIntent identity includes the action, start and end alarms can share
                    // request code 0 without replacing each other; FLAG_CANCEL_CURRENT replaces
                    // only the same action's earlier one.
                    PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    // 每天同一时间再次触发
                    long firstTime = System.currentTimeMillis();
                    // 24 × 3600 × 1000 = 86,400,000 ms, which fits in an int before it is added to
                    // the long.
                    long nextTime = firstTime + 24 * 3600 * 1000;
                    // Below API 19 neither branch runs, so no repeat alarm is set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextTime, pi);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextTime, pi);
                    }
                }
            }

            if ("end_alarm".equals(intent.getAction())) {
                boolean timerSwitch = PrefsHelper.getBoolean2("timer_switch", false);
                int outsideMode = PrefsHelper.getInt3("outside_mode");
                if (timerSwitch) {
                    String message = "alarm： " + intent.getAction();
                    // Mirrors start_alarm but applies outside_mode, the setting for time outside
                    // the scheduled window, and re-arms end_alarm for 24 hours later.
                    SystemSettingsUtils.applyPowerSavingMode(outsideMode);

                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    long firstTime = System.currentTimeMillis();
                    long nextTime = firstTime + 24 * 3600 * 1000;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextTime, pi);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextTime, pi);
                    }
                }
            }
        }
    }
}
