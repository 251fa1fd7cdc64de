/*
 * Computes the next time a Quartz cron expression fires after a given date, using the current time
 * when that date is null.
 */
package app.util;

import java.text.ParseException;
import java.util.Date;

import org.quartz.CronExpression;

import timber.log.Timber;

public abstract class CronUtils {

    public static Date nextCronDate(String cron, Date after) {
        try {
            CronExpression expr = new CronExpression(cron);
            after = after == null ? new Date() : after;
            return expr.getNextValidTimeAfter(after);
        }
        catch (ParseException pe) {
            Timber.d("无效的cron表达式:" + cron + pe);
            // The constructor throws before the default is assigned, so this returns the given
            // date or now, and never returns null on this path.
            return after == null ? new Date() : after;
        }
    }

}
