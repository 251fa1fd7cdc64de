package app.network;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import app.util.AuthTokenHolder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor of ApiClient. Every request carries the app's package name, the stored API
 * token (header "token", unless the call set one itself) once there is one, and a JSON content
 * type when it has a body. With logging on, each call's method, URL and status go to the log.
 */
public class ApiInterceptor implements Interceptor {

    public final String packageName;
    public final boolean logging;

    public ApiInterceptor(String packageName, boolean logging) {
        this.packageName = packageName;
        this.logging = logging;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        if (!TextUtils.isEmpty(packageName)) {
            builder.header("packageName", packageName);
        }
        if (request.header("token") == null) {
            String token = AuthTokenHolder.loadToken();
            // The holder keeps "token <value>"; nothing is sent before a value was stored.
            if (token != null && !TextUtils.isEmpty(token.replaceFirst("^token ?", "").trim())) {
                builder.header("token", token);
            }
        }
        if (request.body() != null) {
            builder.header("Content-Type", ApiClient.jsonMediaType.toString());
        }
        Request newRequest = builder.build();
        Response response = chain.proceed(newRequest);
        if (logging) {
            Log.d("ApiInterceptor", newRequest.method() + " " + newRequest.url() + " -> " + response.code());
        }
        return response;
    }
}
