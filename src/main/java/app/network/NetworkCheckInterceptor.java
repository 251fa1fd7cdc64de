/*
 * Stops each call before any connection when the device has no network, by throwing an IOException
 * with a fixed message that JsonCallback.onFailure maps to error code -505; otherwise the request
 * passes on unchanged.
 */
package app.network;

import com.elrerix.cleaner.MyApplication;

import java.io.IOException;

import app.util.NetworkUtil;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkCheckInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(MyApplication.getDatabaseContext());

        if (!networkAvailable) {
            throw new IOException("exception_msg_no_network");
        } else {
            Request request = chain.request();
            return chain.proceed(request);
        }
    }
}
