/*
 * Turns OkHttp's Callback into two outcomes for subclasses. onSuccess receives the body parsed
 * from JSON into the subclass's type argument; onError receives a message and a string code.
 * Transport failures in onFailure and unusable responses in onResponse each map to a fixed code,
 * and most of the messages come from string resources. A 401 also makes AuthTokenHolder register a
 * new user before the error is reported, and subclasses can override onResponseBody to see the raw
 * text before parsing.
 */
package app.network;

import android.text.TextUtils;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.NoRouteToHostException;

import app.util.AuthTokenHolder;
import app.util.JsonUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class JsonCallback<T> implements Callback {

    public abstract void onError(String errMsg, String errCode);

    public abstract void onSuccess(T t);

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();

        String msg = e.getMessage();

        // This runs before the type tests, so a message about a null object reference gives -502
        // whatever the exception class. A null message skips both text checks.
        if (!TextUtils.isEmpty(msg) && msg.contains("on a null object reference")) {
            onError(MyApplication.getDatabaseContext().getString(R.string.msg_oops), "-502");
        } else if (e instanceof NoRouteToHostException) {
            onError(MyApplication.getDatabaseContext().getString(R.string.msg_no_network), "-503");
        } else if (e instanceof ConnectException) {
            onError(MyApplication.getDatabaseContext().getString(R.string.msg_failed_connect_server), "-504");
        } else if (!TextUtils.isEmpty(msg) && msg.contains("exception_msg_no_network")) {
            onError(MyApplication.getDatabaseContext().getString(R.string.msg_failed_connect_server), "-505");
        } else {
            onError(e.getMessage(), "-1");
        }
    }

    public void onResponseBody(String responseStr) {
    }

    public void onCancel(String message) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Response resNew = response.newBuilder().build();
        // string() reads the whole body before any status check, so the body is consumed whichever
        // branch follows.
        String responseStr = resNew.body().string();
        int statusCode = resNew.code();
        String responseLog = "responseStr: " + responseStr;

        if (statusCode == 401) {
            AuthTokenHolder.registerNewUser();
            onError(MyApplication.getDatabaseContext().getString(R.string.msg_oops), "401");
            return;
        }

        if (!response.isSuccessful()) {
            onError(response.message(), "-200");
            return;
        }

        // Only 2xx codes reach this point. A 204 with an empty body gives -501, while a 200 with
        // an empty body goes on to parsing.
        if (TextUtils.isEmpty(responseStr) && statusCode != 200) {
            onError(MyApplication.getDatabaseContext().getString(R.string.msg_server_response_no_data), "-501");
            return;
        }

        onResponseBody(responseStr);

        try {
            // Parse into the type argument given by the concrete subclass
            Type genType = this.getClass().getGenericSuperclass();
            Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            T bean = JsonUtils.fromJsonType(responseStr, type);
            onSuccess(bean);
        } catch (Exception e) {
            e.printStackTrace();
            onError(MyApplication.getDatabaseContext().getString(R.string.msg_oops), "-502");
        }
    }
}
