/*
 * When run, switches the held RemoteViews to the finished layout. It hides the live layout, shows
 * the finish image and sets the finish text from cooldown_bottom_limit. It then hands the
 * notification to PushStrategyUpdate.postPushNotification with the number 19.
 */
package app.util;

import android.app.Notification;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.util.PushStrategyUpdate;

public class NotificationUpdateRunnable implements Runnable {
    public final RemoteViews remoteViews;
    public final Context context;
    public final Notification notification;

    public NotificationUpdateRunnable(RemoteViews remoteViews, Context context, Notification not) {
        this.remoteViews = remoteViews;
        this.context = context;
        this.notification = not;
    }

    @Override
    public void run() {
        // The view edits happen before the post call, so they are in place when the notification
        // is posted again.
        remoteViews.setViewVisibility(R.id.notify_speedup_live_finish_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.notify_image_finish, View.VISIBLE);
        remoteViews.setTextViewText(R.id.notify_finish_tv, context.getString(R.string.cooldown_bottom_limit));
        PushStrategyUpdate.postPushNotification(context, 19, notification);
    }
}
