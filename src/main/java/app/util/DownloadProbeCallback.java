package app.util;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads the probe file of NetworkSpeedMonitor to its end and throws the bytes away; only the
 * received traffic counts. Stops when the monitor cancels the call. Failures are left to the
 * monitor's 8 s timeout.
 */
public class DownloadProbeCallback implements Callback {
    public final NetworkSpeedMonitor monitor;

    public DownloadProbeCallback(NetworkSpeedMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            response.close();
            return;
        }
        try (InputStream in = body.byteStream()) {
            byte[] buffer = new byte[8192];
            while (!call.isCanceled() && in.read(buffer) != -1) {
                // discard
            }
        } finally {
            response.close();
        }
    }
}
