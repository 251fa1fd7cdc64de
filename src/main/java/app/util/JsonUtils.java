/*
 * JSON helpers around one shared Gson instance, which Gson allows several threads to use at once.
 */
package app.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Objects;

public abstract class JsonUtils {

    public static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        // Null or empty input gives null; parse errors are not caught here and reach the caller.
        if (TextUtils.isEmpty(json))
            return null;
        return gson.fromJson(json, type);
    }

    public static <T> T fromJsonType(String json, Type type) {
        if (TextUtils.isEmpty(json))
            return null;
        // Unlike fromJson, malformed JSON is printed and turned into null, so null means either
        // empty input or a failed parse.
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> String toJson(T object) {
        // A null object gives an empty string, not the text "null".
        if (Objects.isNull(object)) {
            return "";
        }
        return gson.toJson(object);
    }

}
