/*
 * Builds and sends the app's HTTP requests to the server. Each public request method fills a
 * header map, turns the URL, headers and optional JSON body into an OkHttp Call through buildCall
 * or buildPostCall, and hands it to FirebasePerfOkHttpClient.enqueue, so the request runs
 * asynchronously and reports back through the given Callback. All calls share the static client,
 * which the constructor sets up with a connectivity check, a network interceptor and 10-second
 * timeouts. getInstance returns the single instance held by HttpClientHolder.
 */
package app.network;

import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.elrerix.cleaner.MyApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.util.AuthTokenHolder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ApiClient {

    /**
     * Content type for every POST body; its charset part makes RequestBody.create encode the
     * string as UTF-8.
     */
    public final static MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by all instances and set only in a constructor, so instance methods can rely on it
     * once any ApiClient exists; building another ApiClient replaces it.
     */
    public static OkHttpClient client;

    public ApiClient() {
        // NetworkCheckInterceptor is an application interceptor, so it runs once per call before
        // any connection opens, while the network interceptor runs on each request actually sent.
        // Both timeouts are 10000 ms, that is 10 seconds.
        client = new OkHttpClient.Builder()
                .addInterceptor(new NetworkCheckInterceptor())
                .addNetworkInterceptor(new ApiInterceptor(MyApplication.getDatabaseContext().getPackageName(), false))
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * The argument is ignored; it only gives a second signature, and construction is the same as
     * the no-argument constructor.
     */
    public ApiClient(EmptyBase e) {
        this();
    }

    /**
     * HttpClientHolder's static field is set when that class is first used, so the first call here
     * constructs the ApiClient and its client.
     */
    public static ApiClient getInstance() {
        return HttpClientHolder.instance;
    }

    public void sendFeedback(Callback callback, String json) {
        Map<String, String> headers = new HashMap<>();
        // Asks the server for an uncompressed body; every request method except starUser sets this
        // same header.
        headers.put("Accept-Encoding", "identity");

        Call call = buildPostCall(ServerConfig.baseUrl() + "/api/cleaner/feedback", json, headers);
        // Returns at once; OkHttp later invokes the callback on one of its worker threads, not on
        // the caller's thread.
        FirebasePerfOkHttpClient.enqueue(call, callback);
    }

    public void reportUserEntered(Callback callback, String json) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "identity");

        Call call = buildPostCall(ServerConfig.baseUrl() + "/api/system/user/entered", json, headers);
        FirebasePerfOkHttpClient.enqueue(call, callback);
    }

    public void reportUserStep(Callback callback, String json) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "identity");

        Call call = buildPostCall(ServerConfig.baseUrl() + "/api/system/user/step", json, headers);
        FirebasePerfOkHttpClient.enqueue(call, callback);
    }

    public void addNewUser(Callback callback, String json) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "identity");

        Call call = buildPostCall(ServerConfig.baseUrl() + "/api/system/user/addNewUser", json, headers);
        FirebasePerfOkHttpClient.enqueue(call, callback);
    }

    public void getSwitchConfigList(Callback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "identity");

        Call call = buildCall(ServerConfig.baseUrl() + "/api/cleaner/switchConfig/list", headers);
        FirebasePerfOkHttpClient.enqueue(call, callback);
    }

    public void getAdUnitList(String strategyName, Callback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "identity");
        // Only this request sends a token header, and the token is read from AuthTokenHolder at
        // the moment the call is built.
        headers.put("token", AuthTokenHolder.getCurrentToken());

        // strategyName is concatenated into the query string as given, so "default" gives
        // "...getAdUnitList?strategyName=default".
        Call call = buildCall(ServerConfig.baseUrl() + "/api/system/adUnit/getAdUnitList?strategyName=" + strategyName, headers);
        FirebasePerfOkHttpClient.enqueue(call, callback);
    }

    public void addUserAlive(Callback callback, String json) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "identity");

        Call call = buildPostCall(ServerConfig.baseUrl() + "/api/marketing/userAlive/addNew", json, headers);
        FirebasePerfOkHttpClient.enqueue(call, callback);
    }

    public void starUser(Callback callback, String json) {
        // Null headers make buildRequest add none, so this POST carries no Accept-Encoding header.
        Call call = buildPostCall(ServerConfig.baseUrl() + "/api/system/userstar/star", json, null);
        FirebasePerfOkHttpClient.enqueue(call, callback);
    }

    public void getVersionControl(Callback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "identity");

        // This is the same path as postVersionControl; here it is read with GET, and there JSON is
        // posted to it.
        Call call = buildCall(ServerConfig.baseUrl() + "/api/cleaner/versionControl", headers);
        FirebasePerfOkHttpClient.enqueue(call, callback);
    }

    public void postVersionControl(Callback callback, String json) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "identity");

        Call call = buildPostCall(ServerConfig.baseUrl() + "/api/cleaner/versionControl", json, headers);
        FirebasePerfOkHttpClient.enqueue(call, callback);
    }

    public void enqueueOrderAck(Callback callback, String json) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "identity");

        Call call = buildPostCall(ServerConfig.baseUrl() + "/api/marketing/order/ack", json, headers);
        FirebasePerfOkHttpClient.enqueue(call, callback);
    }

    public void getCachePathList(Callback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "identity");

        Call call = buildCall(ServerConfig.baseUrl() + "/api/cleaner/cachePath/list", headers);
        FirebasePerfOkHttpClient.enqueue(call, callback);
    }

    public void getPushStrategyList(Callback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "identity");

        Call call = buildCall(ServerConfig.baseUrl() + "/api/cleaner/pushStrategy/list", headers);
        FirebasePerfOkHttpClient.enqueue(call, callback);
    }

    /**
     * Returns the builder without a method set, so the caller picks GET or POST. A null or empty
     * map adds no headers.
     */
    public final Request.Builder buildRequest(String url, @Nullable Map<String, String> headers) {
        Request.Builder builder = new Request.Builder()
                .url(url);

        // Each header replaces any earlier value under the same name
        if (headers != null && !headers.isEmpty()) {
            headers.forEach((key, value) -> builder.removeHeader(key).addHeader(key, value));
        }

        return builder;
    }

    public final Call buildCall(String url, @Nullable Map<String, String> headers) {
        Request.Builder builder = buildRequest(url, headers);
        Request request = builder.get().build();
        // The call is only created here; nothing is sent until it is enqueued.
        return client.newCall(request);
    }

    @SuppressWarnings("SameParameterValue")
    public final Call buildPostCall(String url, String postBodyJson, @Nullable Map<String, String> headers) {
        // A null body is sent as an empty JSON object, so every POST carries JSON; addNewUser(cb,
        // null) posts "{}".
        postBodyJson = postBodyJson == null ? "{}" : postBodyJson;

        Request.Builder builder = buildRequest(url, headers);
        Request request = builder.post(RequestBody.create(jsonMediaType, postBodyJson)).build();
        return client.newCall(request);
    }
}
