/*
 * Date and time helpers built on Calendar and SimpleDateFormat in the default locale. They cover
 * the day distance from today, fixed and custom date formats, durations with localized unit
 * suffixes, and relative "ago" strings from app resources. The relative formatters accept second
 * or millisecond timestamps and treat values below 1000000000000 as seconds.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class TimeFormatUtils {

    /**
     * 获取目标日期距离今天的天数
     * yesterday 1
     * today 0
     * tomorrow -1
     */
    public static int dayDifference(long endTimeMills) {
        // Non-positive timestamps return -1.
        if (endTimeMills <= 0) return -1;
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(new Date(endTimeMills));
        int yearOffset = Calendar.getInstance().get(Calendar.YEAR) - endDate.get(Calendar.YEAR);
        int dayOffset;
        // Only the current and previous calendar year are handled. A date two or more years back,
        // or in a later year, gives 0.
        if (yearOffset == 0) {
            // For example, today as day 100 and the end date as day 98 gives 2. A later day in the
            // same year gives a negative value.
            dayOffset = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - endDate.get(Calendar.DAY_OF_YEAR);
        } else if (yearOffset == 1) {
            // The previous year counts as its actual length, e.g. day 365 of a 365-day year seen on
            // 1 January gives 365 - 365 + 1 = 1.
            dayOffset = endDate.getActualMaximum(Calendar.DAY_OF_YEAR) - endDate.get(Calendar.DAY_OF_YEAR) + Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        } else {
            dayOffset = 0;
        }
        return dayOffset;
    }

    public static String formatMonthDayTime(long time) {
        if (time <= 0) return "";
        Date date = new Date(time);
        // A new formatter is built on each call, so no formatter instance is shared between
        // callers.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        return sdf.format(date);
    }

    public static String formatTime(long time, String formatString) {
        // A null or empty pattern, or a non-positive time, gives an empty string.
        if (time <= 0 || TextUtils.isEmpty(formatString)) return "";
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(formatString, Locale.getDefault());
        return sdf.format(date);
    }

    @SuppressLint("DefaultLocale")
    public static String formatDuration(Context context, long millis) {
        // Hours do not wrap at 24. For example, 90061000 ms gives 25 hours, 1 minute and 1 second.
        long hours = millis / (1000 * 60 * 60);
        long minutes = millis / (1000 * 60) % 60;
        long seconds = millis / 1000 % 60;
        String duration;
        // The largest non-zero unit picks the form, and every field is zero-padded to two digits.
        // Under one minute only seconds are shown, so 0 ms prints 00 followed by the seconds
        // suffix.
        if (hours > 0) {
            duration = String.format("%02d" + context.getString(R.string.unit_hour_short)
                    + "%02d" + context.getString(R.string.unit_min_short)
                    + "%02d" + context.getString(R.string.unit_sec_short), hours, minutes, seconds);
        } else if (minutes > 0) {
            duration = String.format("%02d" + context.getString(R.string.unit_min_short)
                    + "%02d" + context.getString(R.string.unit_sec_short), minutes, seconds);
        } else {
            duration = String.format("%02d" + context.getString(R.string.unit_sec_short), seconds);
        }
        return duration;
    }

    /**
     * @param timestamp 13位时间戳; 直接输入10位时间戳, 会转换为13位
     */
    public static String formatRelativeTime(long timestamp) {
        if (timestamp <= 0) return "";
        // For example, 1700000000 is treated as seconds and becomes 1700000000000 ms.
        if (timestamp < 1000000000000L) timestamp = timestamp * 1000;
        long offset = System.currentTimeMillis() - timestamp;
        // Thresholds run just now under a minute, whole minutes under an hour, then whole hours
        // under a day. For example, an offset of 150000 ms gives 2 minutes. A future timestamp has
        // a negative offset and also lands in just now.
        if (offset < 60 * 1000) {
            return MyApplication.getApplicationInstance().getString(R.string.cl_just_now);
        } else if (offset < 60 * 60 * 1000) {
            return MyApplication.getApplicationInstance().getString(R.string.cl_minutes_ago, offset / (60 * 1000));
        } else if (offset < 24 * 60 * 60 * 1000) {
            return MyApplication.getApplicationInstance().getString(R.string.cl_hours_ago, offset / (60 * 60 * 1000));
        } else if (offset < 24 * 60 * 60 * 1000) {
            return MyApplication.getApplicationInstance().getString(R.string.cl_days_ago, offset / (24 * 60 * 60 * 1000));
        } else if (offset < 2 * 24 * 60 * 60 * 1000) {
            return MyApplication.getApplicationInstance().getString(R.string.yesterday_v2, offset / (24 * 60 * 60 * 1000));
        } else {
            // At two days or more the date is printed, without the year when it matches the
            // current year.
            Calendar calendar = Calendar.getInstance();
            Calendar now = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);

            String formatString = "yyyy-MM-dd";
            if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                // 只显示月日
                formatString = "MM-dd";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(formatString, Locale.getDefault());
            return sdf.format(calendar.getTime());
        }

    }

    /**
     * 判断时间戳与当前时间是否为一年中的同一天
     */
    public static boolean isToday(long time) {
        // Only DAY_OF_YEAR is compared, so the same day number in any year counts as today.
        Calendar dt = Calendar.getInstance();
        dt.setTime(new Date(time));
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.DAY_OF_YEAR) == dt.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 传入13位时间戳判断和现在时间的差
     */
    public static boolean isOlderThanMinutes(long before, long minutes) {
        long now = Calendar.getInstance().getTimeInMillis();
        // Integer division truncates to whole minutes and the comparison is strict. For example, 5
        // minutes 59 seconds with minutes set to 5 gives 5, which is not greater, so the result is
        // false.
        return (now - before) / 1000 / 60 > minutes;
    }

    /**
     * @param timestamp 13位时间戳; 直接输入10位时间戳, 会转换为13位
     */
    public static String formatTimeAgo(Context context, long timestamp, boolean showYear) {
        // Non-positive input returns "00:00" rather than an empty string.
        if (timestamp <= 0) return "00:00";
        if (timestamp < 1000000000000L) timestamp = timestamp * 1000;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        long offset = System.currentTimeMillis() - timestamp;
        // Past timestamps give just now, minutes, or hours with no cap at a day, so 3 days ago
        // gives 72 hours. A zero or future offset prints the date and time instead.
        if (offset > 0) {
            if (offset < 60 * 1000) {
                return context.getString(R.string.cl_just_now_v2);
            } else if (offset < 60 * 60 * 1000) {
                return context.getString(R.string.cl_minutes_ago, offset / (60 * 1000));
            } else {
                return context.getString(R.string.cl_hours_ago, offset / (60 * 60 * 1000));
            }
        } else {
            Calendar now = Calendar.getInstance();
            String formatString = "M-d HH:mm";
            // The year is added only when it differs from the current year and showYear is true.
            if (calendar.get(Calendar.YEAR) != now.get(Calendar.YEAR) && showYear) {
                // 跨年时显示年份
                formatString = "yy-M-d HH:mm";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(formatString, Locale.getDefault());
            return sdf.format(calendar.getTime());
        }
    }
}
