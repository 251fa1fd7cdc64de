package app.util;

import java.text.ParseException;
import java.util.Date;

import t1.b.a;

import u1.a.b;

public abstract class CronUtils {

    public static Date nextCronDate(String cron, Date after) {
        try {
            a expr = new a(cron);
            after = after == null ? new Date() : after;
            return expr.k(after);
        }
        catch (ParseException pe) {
            b.a("无效的cron表达式:" + cron + pe);
            return after == null ? new Date() : after;
        }
    }

}
