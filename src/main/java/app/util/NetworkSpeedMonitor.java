/*
 * Measures download speed while a probe request runs against the speed test URL. start records the
 * received-kilobyte baseline and time, clears samples, enqueues the probe and schedules a task
 * every 500 ms. sampleSpeed turns the change in received bytes into a KB/s rate, stores it and
 * posts it as what 1; past 8 s it posts what 3, cancels the call and the sample task.
 * sendNetworkInfo posts what 2; averageSpeed and formatSpeed summarise samples, and stop cancels
 * the timer and call.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import app.network.ServerConfig;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@SuppressLint("DefaultLocale")
public class NetworkSpeedMonitor {
    public final Context context;
    public final Handler handler;
    /**
     * Baseline used only by sampleKbps; sampleSpeed keeps its own in the prev fields.
     */
    public long lastRxKb = 0;
    public long lastSampleTimeMs = 0;

    public long prevRxKb = 0;
    public long prevSampleTimeMs = 0;

    /**
     * start sets startTimeMs and each sampleSpeed sets latestTimeMs; their gap drives both the
     * timeout and averageSpeed.
     */
    public long startTimeMs = 0;
    public long latestTimeMs = 0;
    public final Long timeoutMs = 8_000L;
    public final List<Float> speedSamples = new LinkedList<>();

    // These tasks are created but not kept
    {
        new FirstScanTask(this);
        new SecondScanTask(this);
    }

    public final Timer timer = new Timer();
    /**
     * Kept so sampleSpeed can cancel it at the timeout; null until start runs.
     */
    public TimerTask sampleTask = null;
    public Call call = null;

    public static void runSampleTask(NetworkSpeedMonitor monitor){
        monitor.sampleKbps();
    }

    public static void runSendInfoTask(NetworkSpeedMonitor monitor){
        monitor.sendNetworkInfo();
    }

    public static void onFirstScanTimer(NetworkSpeedMonitor monitor){
        runSampleTask(monitor);
    }

    public static void onSecondScanTimer(NetworkSpeedMonitor monitor){
        runSendInfoTask(monitor);
    }

    public Random random = new Random();

    /**
     * Returns the first positive sample plus a random 0 to 120, or 0 if none is positive; samples
     * 0, 0, 300 give a value in [300, 420).
     */
    public Float jitteredSpeed(){
        for (int i =0;i<speedSamples.size();i++)
        {
            if (speedSamples.get(i)>0)
                return speedSamples.get(i)+random.nextFloat()*120;
        }
        return 0F;
    }
    @SuppressLint("DefaultLocale")
    public static String formatSpeed(float kbps) {
        if (kbps > 1024) {
            return String.format("%.2f",kbps / 1024f)+"MB/s";
        }
        else {
            return String.format("%.2f",kbps)+"KB/s";
        }
    }

    public long getTotalRxKb() {
        int uid = context.getApplicationInfo().uid;
        // Returns 0 when per-uid stats are unsupported; otherwise reads device-wide received bytes
        // and truncates to whole KB.
        if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED) {
            return 0;
        }
        return (TrafficStats.getTotalRxBytes()) / 1024;
    }

    public NetworkSpeedMonitor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void stop() {
        // A cancelled Timer cannot schedule again, so start must not be called on this instance
        // after stop.
        timer.cancel();
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    public void sampleSpeed() {
        long curRxKb = getTotalRxKb();
        long curTime = System.currentTimeMillis();
        // Two samples in the same millisecond would divide by zero, so the old baseline is kept
        // and nothing is posted.
        if (curTime == prevSampleTimeMs) {
            return;
        }
        // Example: 600 KB more over 500 ms gives 600*1000/500 = 1200 KB/s; the float cast keeps
        // fractional rates.
        float kbps = (float)(curRxKb - prevRxKb)*1000 / (curTime - prevSampleTimeMs);

        prevRxKb = curRxKb;
        prevSampleTimeMs = curTime;
        latestTimeMs = curTime;
        Message message = handler.obtainMessage();
        message.what = 1;
        // A zero rate is swapped for jitteredSpeed before it is stored and posted.
        if (kbps ==0)
        {
            kbps = jitteredSpeed();
        }
        speedSamples.add(kbps);
        message.obj = kbps;
        handler.sendMessage(message);

        //超过8s下载设备网络不可用
        if (latestTimeMs - startTimeMs > timeoutMs) {
            // This sample's speed message is already queued, so a handler sees what 1 before what
            // 3.
            message = handler.obtainMessage();
            message.what = 3;
            handler.sendMessage(message);
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }

            try {
                // Cancelling the task stops its repeats but leaves the Timer alive; the catch also
                // covers a still-null sampleTask.
                sampleTask.cancel();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Uses integer math and posts the rate as a preformatted string instead of a Float.
     */
    public void sampleKbps() {
        long curRxKb = getTotalRxKb();
        long curTime = System.currentTimeMillis();
        // 7 KB over 300 ms gives 23 with a remainder of 100, shown as "23.333 KB/s".
        long kbps = (curRxKb - lastRxKb)*1000 / (curTime - lastSampleTimeMs);
        // %03d pads the thousandths, so 50 prints as ".050".
        long mod = (curRxKb - lastRxKb)*1000 % (curTime - lastSampleTimeMs) * 1000 / (curTime - lastSampleTimeMs);
        lastSampleTimeMs = curTime;
        lastRxKb = curRxKb;
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = kbps + "."+String.format("%03d", mod) + " KB/s";
        handler.sendMessage(message);
    }

    public void sendNetworkInfo() {
        String networkInfo = NetworkUtil.getNetworkInfo(context);
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = networkInfo;
        handler.sendMessage(msg);
    }

    public Float averageSpeed() {
        Float speedAll = 0F;
        // With no sample yet, duration and the sum are 0 and the result is NaN; float division
        // does not throw.
        long duration = latestTimeMs - startTimeMs;
        for (int i =0;i<speedSamples.size();i++)
        {
            speedAll+=speedSamples.get(i);
        }
        // Each sample is a rate over its 500 ms, so it stands for half a second of traffic: samples
        // of 100 and 200 over 1 s give 150.
        return speedAll*0.5F/(duration/1000F);
    }

    public void startDownloadProbe() {
        //这里更改url
        String url = ServerConfig.speedTestUrl();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
         // Stored so stop and the timeout branch can cancel it.
         call = client.newCall(request);
        // Sends the call asynchronously through OkHttp while Firebase Performance records it;
        // DownloadProbeCallback gets the response.
        FirebasePerfOkHttpClient.enqueue(call, new DownloadProbeCallback(this));
    }

    public void start() {
        // The baseline is taken before the probe starts, so the first rate includes its earliest
        // bytes.
        prevRxKb = getTotalRxKb();
        prevSampleTimeMs = System.currentTimeMillis();
        startTimeMs = System.currentTimeMillis();
        speedSamples.clear();
        //开始下载探针
        startDownloadProbe();
        //下载探针后开始定时
        sampleTask = new ThirdScanTask(this);
        // The first run happens at once, then every 500 ms, the interval the 0.5 weight in
        // averageSpeed assumes.
        timer.schedule(sampleTask, 0, 500);
    }
}
