/*
 * Schedules a persisted, charging-only periodic job that runs AliveJobService, through one lazily
 * created shared instance holding the context and the system JobScheduler. scheduleAliveJob does
 * nothing when the service reports it is running or the device is below Lollipop.
 */
package app.keepalive;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.elrerix.cleaner.service.AliveJobService;

public class AliveJobScheduler {

    @SuppressLint("StaticFieldLeak")
    public static AliveJobScheduler instance;

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public JobScheduler jobScheduler;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AliveJobScheduler(Context context) {
        this.context = context;
        this.jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static final AliveJobScheduler getInstance(Context context) {
        // The first caller's context is kept; later calls with another context get the same
        // instance.
        if (instance == null) {
            instance = new AliveJobScheduler(context);
        }
        return instance;
    }

    public final boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public void scheduleAliveJob() {
        //Sadly, the job service hasn't been implemented in android 4.4 devices
        if (AliveJobService.isRunning() || isLegacyDevice()) {
            return;
        }
        // Job id 1 is fixed, so scheduling again replaces the earlier job with that id.
        JobInfo.Builder builder = new JobInfo.Builder(1,
                new ComponentName(context, AliveJobService.class));
        // The interval is in milliseconds; JobScheduler enforces its own minimum period for
        // periodic jobs.
        builder.setPeriodic(30);

        builder.setPersisted(true);
        builder.setRequiresCharging(true);
        JobInfo info = builder.build();
        jobScheduler.schedule(info);
    }


}
