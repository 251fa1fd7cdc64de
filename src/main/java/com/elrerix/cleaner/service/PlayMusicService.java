/*
 * Registers a receiver for ACTION_CANCEL in onCreate, builds and starts the looping silent track
 * on the first start command, and releases both in onDestroy. The track is created once per
 * service instance, and later start commands leave it untouched. A cancel broadcast calls
 * stopSelf, which leads to onDestroy.
 */
package com.elrerix.cleaner.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.IBinder;

import timber.log.Timber;

/**
 * Silent-music keep-alive: started by MusicServiceStarter when no activity of the app is in the
 * foreground, it loops one second of silence. ForegroundTracker broadcasts
 * "action_cancel_silent_music" when an activity comes back, and the service then stops itself.
 */
public class PlayMusicService extends Service {
    public static final String ACTION_CANCEL = "action_cancel_silent_music";

    /**
     * Null until the first onStartCommand and again after onDestroy; the null check in
     * onStartCommand relies on this.
     */
    public AudioTrack audioTrack;

    public final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(ACTION_CANCEL);
        // From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this
        // receiver; older releases take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(cancelReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(cancelReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (audioTrack == null) {
            try {
                // 8000 samples at 8000 Hz is one second of mono audio. At 16 bits per sample, the
                // buffer holds 8000 × 2 = 16000 bytes, which is the size given to AudioTrack.
                int sampleRate = 8000;
                short[] silence = new short[sampleRate];
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        silence.length * 2, AudioTrack.MODE_STATIC);
                // In MODE_STATIC, the whole buffer is written before play. A loop count of -1
                // repeats frames 0 to 8000 with no end.
                audioTrack.write(silence, 0, silence.length);
                audioTrack.setLoopPoints(0, silence.length, -1);
                audioTrack.play();
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read, so a null intent on restart does no harm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws if the receiver is not registered, so the call is wrapped.
            unregisterReceiver(cancelReceiver);
        } catch (Exception e) {
            Timber.e(e);
        }
        if (audioTrack != null) {
            try {
                // stop throws on a track that never initialised, and release still runs after such
                // an exception.
                audioTrack.stop();
            } catch (Exception e) {
                Timber.e(e);
            }
            audioTrack.release();
            audioTrack = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
