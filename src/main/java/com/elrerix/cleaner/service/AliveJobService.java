package com.elrerix.cleaner.service;

import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.RequiresApi;

import com.elrerix.cleaner.MyApplication;

import app.util.AppUtils;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AliveJobService extends JobService {

    /**
     * Only onStartJob assigns this and onDestroy clears it, so isRunning is true while this
     * service exists.
     */
    public static volatile Service instance;

    public static boolean isRunning() {
        return instance != null;
    }

    /**
     * Starts KeepAliveService when this app is not on top, as a foreground service from API 26.
     * jobFinished with false asks for no reschedule. jobFinished is called even after an exception.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (!AppUtils.isAppRunningTop(MyApplication.getDatabaseContext(), MyApplication.getApplicationInstance().getPackageName())) {
                    Intent intent = new Intent(AliveJobService.this.getApplicationContext(), KeepAliveService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                }
            } catch (Exception ignored) {
            } finally {
                jobFinished((JobParameters) msg.obj, false);
            }
            return true;
        }
    });

    @Override
    public boolean onStartJob(JobParameters params) {
        instance = this;
        Message msg = Message.obtain(handler, 1, params);
        handler.sendMessage(msg);
        // Returning true keeps the job open until the handler calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Drops a pending message with what 1. Returning false asks the system not to retry the
        // job.
        handler.removeMessages(1);
        return false;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
