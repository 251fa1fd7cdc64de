/*
 * Lets the user set a daily start and end time and pick one power saving mode for inside that
 * window and another for outside it. onCreate loads the switch, times and modes from preferences
 * before initViews reads them into the pickers and labels. Tapping the switch stores the new state
 * and the picker times, then calls applyMode. applyMode either schedules start and end alarms and
 * applies the mode for the current minute, or calls disableMode, which cancels both alarms and
 * restores the saved mode.
 */
package com.elrerix.cleaner;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elrerix.cleaner.entity.CleanerEvent;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;
import com.elrerix.cleaner.widget.AlarmTimePickerView;
import com.elrerix.cleaner.widget.TransableTextView;

import java.util.Calendar;
import java.util.Locale;

import app.cleaner.listener.ChangeModeAlarmCallback;
import app.cleaner.listener.ChangeModeAlarmCallbackWithin;
import app.dialog.ModePickerDialog;
import app.util.VersionUpdater;
import app.util.PrefsHelper;
import app.util.SystemSettingsUtils;

import org.greenrobot.eventbus.EventBus;

public class ChangeModeAlarmActivity extends NoStatusBarActivity {

    public ViewGroup rootLayout;

    /**
     * Mirrors the timer_switch preference. It is loaded in onCreate and flipped by the switch
     * text.
     */
    public boolean timerEnabled = false;

    public TitleView titleView;
    public AlarmTimePickerView startPicker;
    public AlarmTimePickerView endPicker;

    public TransableTextView switchText;
    public TextView withinModeText;
    public TextView outsideModeText;

    public ViewGroup withinModeLayout;
    public ViewGroup outsideModeLayout;

    /**
     * Both times are minutes after midnight. For example, 22:30 is stored as 22*60+30 = 1350, and
     * initViews splits it back with /60 and %60.
     */
    public int startTime;
    public int endTime;
    /**
     * These mode values are passed to VersionUpdater.modeByOrder for labels and to
     * SystemSettingsUtils.applyPowerSavingMode when a mode is applied.
     */
    public int withinMode;
    public int outsideMode;

    /**
     * Each dialog is created on its first click and reused afterwards.
     */
    public ModePickerDialog withinModeDialog;
    public ModePickerDialog outsideModeDialog;

    public CustomNativeTemplateView adView;

    public final void initViews() {
        adView = findViewById(R.id.ad_view);

        rootLayout = findViewById(R.id.layout);
        titleView = findViewById(R.id.title_view);
        titleView.titleText.setText(getString(R.string.timer_switch));
        titleView.backIcon.setOnClickListener(view -> finish());

        int color = getResources().getColor(R.color.colorAccent);
        rootLayout.setBackgroundColor(color);
        applyStatusBarColor(color);

        startPicker = findViewById(R.id.start_picker);
        endPicker = findViewById(R.id.end_picker);

        endPicker.titleView.setText(R.string.end_time);

        startPicker.setTime(startTime / 60, startTime % 60);
        endPicker.setTime(endTime / 60, endTime % 60);

        switchText = findViewById(R.id.tv_alarm_switch);
        switchText.setText(getString(timerEnabled ? R.string.timer_on : R.string.timer_off));
        switchText.setOnClickListener(view -> {
            timerEnabled = !timerEnabled;
            PrefsHelper.putBooleanAsync("timer_switch", timerEnabled);
            // Any toggle of the timer also clears low_switch.
            PrefsHelper.putBooleanAsync("low_switch", false);

            switchText.setText(getString(timerEnabled ? R.string.timer_on : R.string.timer_off));

            EventBus.getDefault().post(new CleanerEvent(CleanerEvent.MODE_SWITCH));

            Toast.makeText(getApplicationContext(), getString(R.string.batter_save_mode_has_been_update), Toast.LENGTH_SHORT).show();

            // The times are read again from the pickers before applyMode, because applyMode
            // compares the current minute against these fields.
            startTime = startPicker.selectedHour * 60 + startPicker.selectedMinute;
            endTime = endPicker.selectedHour * 60 + endPicker.selectedMinute;

            PrefsHelper.putIntAsync("start_time", startTime);
            PrefsHelper.putIntAsync("end_time", endTime);

            applyMode();
        });

        withinModeText = findViewById(R.id.text2);
        outsideModeText = findViewById(R.id.text3);

        withinModeText.setText(getString(VersionUpdater.modeByOrder(withinMode).resId));
        outsideModeText.setText(getString(VersionUpdater.modeByOrder(outsideMode).resId));

        withinModeLayout = findViewById(R.id.within_layout);
        withinModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (withinModeDialog == null) {
                    withinModeDialog = new ModePickerDialog(getActivityContext());
                    withinModeDialog.setListener(new ChangeModeAlarmCallbackWithin(ChangeModeAlarmActivity.this));
                }

                // This check keeps a second tap from calling show on a dialog that is already
                // visible.
                if (!withinModeDialog.isShowing()) {
                    withinModeDialog.show();
                }
            }
        });

        outsideModeLayout = findViewById(R.id.outside_layout);
        outsideModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (outsideModeDialog == null) {
                    outsideModeDialog = new ModePickerDialog(getActivityContext());
                    outsideModeDialog.setListener(new ChangeModeAlarmCallback(ChangeModeAlarmActivity.this));
                }

                if (!outsideModeDialog.isShowing()) {
                    outsideModeDialog.show();
                }
            }
        });
    }

    public final void disableMode() {
        timerEnabled = false;

        PrefsHelper.putBooleanAsync("low_switch", false);
        PrefsHelper.putBooleanAsync("timer_switch", timerEnabled);

        switchText.setText(getString(R.string.timer_off));

        // Restores the mode stored under saving_mode, using 4 when no value is stored.
        SystemSettingsUtils.applyPowerSavingMode(PrefsHelper.getInt2("saving_mode", 4));

        cancelAlarm(ChangeModeAlarmActivity.this, "start_alarm");
        cancelAlarm(ChangeModeAlarmActivity.this, "end_alarm");

        EventBus.getDefault().post(new CleanerEvent(CleanerEvent.MODE_SWITCH));
    }

    public final void cancelAlarm(Context context, String action) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This builds an intent with the same action and request code 0 as scheduleAlarm, so
        // AlarmManager.cancel matches the alarm that was scheduled. The two alarms differ only by
        // action.
        Intent mIntent = new Intent();
        mIntent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pendingIntent);
    }

    /**
     * The trigger is today at hour:minute with seconds zeroed, or tomorrow when that time has
     * already passed.
     */
    public final void scheduleAlarm(Context context, int hour, int minute, String action) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent mIntent = new Intent();
        mIntent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // On API 23 and later the alarm is exact and also fires in idle mode. On API 19 to 22 it
        // is exact. Below API 19 it repeats every 86,400,000 ms, which is 24 hours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000 * 60 * 60 * 24, pendingIntent);
        }
    }

    /**
     * Schedules both alarms and applies a mode right away, without waiting for the next alarm,
     * when the timer is on. Otherwise it disables everything.
     */
    public final void applyMode() {
        if (timerEnabled) {
            scheduleAlarm(ChangeModeAlarmActivity.this, startPicker.selectedHour, startPicker.selectedMinute, "start_alarm");
            scheduleAlarm(ChangeModeAlarmActivity.this, endPicker.selectedHour, endPicker.selectedMinute, "end_alarm");

            //计算当前时间是否处于当前时间段，对应应用 模式
            Calendar ca = Calendar.getInstance();
            int h = ca.get(Calendar.HOUR_OF_DAY);
            int minute = ca.get(Calendar.MINUTE);
            int m = h * 60 + minute;

            // When start comes before end, the window lies within one day. For example, with start
            // 480 (08:00) and end 1020 (17:00), the minute 720 (12:00) falls inside, so withinMode
            // applies.
            if (startTime < endTime) {
                if (m >= startTime && m <= endTime) {
                    SystemSettingsUtils.applyPowerSavingMode(withinMode);
                } else {
                    SystemSettingsUtils.applyPowerSavingMode(outsideMode);
                }
            } else {
                // When start is not before end, the window wraps past midnight. For example, with
                // start 1320 (22:00) and end 420 (07:00), the minute 180 (03:00) is not between
                // 420 and 1320, so withinMode applies.
                if (m >= endTime && m <= startTime) {
                    SystemSettingsUtils.applyPowerSavingMode(outsideMode);
                } else {
                    SystemSettingsUtils.applyPowerSavingMode(withinMode);
                }
            }
        } else {
            disableMode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_battery_mode_alarm_layout);

        // The preferences are read before initViews, because initViews uses these fields to set
        // the pickers, the switch text and the mode labels.
        timerEnabled = PrefsHelper.getBoolean2("timer_switch", false);

        startTime = PrefsHelper.getInt2("start_time", 0);
        endTime = PrefsHelper.getInt2("end_time", 0);

        withinMode = PrefsHelper.getInt3("within_mode");
        outsideMode = PrefsHelper.getInt3("outside_mode");

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An ad is requested only for non-VIP users and only while the ad view is GONE.
        if (!MyApplication.getUserEntity().isVip()) {
            if (adView != null) {
                if (adView.getVisibility() == View.GONE) {
                    adView.loadAd(ChangeModeAlarmActivity.this);
                }
            }
        }
    }

    /**
     * These static accessors let code outside the activity disable the mode and read or change the
     * within and outside modes and their label views.
     */
    public static void callDisableMode(ChangeModeAlarmActivity activity) {
        activity.disableMode();
    }

    public static int getOutsideMode(ChangeModeAlarmActivity activity) {
        return activity.outsideMode;
    }

    public static void setOutsideMode(ChangeModeAlarmActivity activity, int outsideMode) {
        activity.outsideMode = outsideMode;
    }

    public static TextView getOutsideModeText(ChangeModeAlarmActivity activity) {
        return activity.outsideModeText;
    }

    public static int getWithinMode(ChangeModeAlarmActivity activity) {
        return activity.withinMode;
    }

    public static void setWithinMode(ChangeModeAlarmActivity activity, int withinMode) {
        activity.withinMode = withinMode;
    }

    public static TextView getWithinModeText(ChangeModeAlarmActivity activity) {
        return activity.withinModeText;
    }
}
