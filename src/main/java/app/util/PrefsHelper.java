/*
 * Static wrapper around the "Cleaner" shared preferences file with an in-memory read-through
 * cache. Getters return the cached value when its runtime type matches; otherwise they read the
 * preference with the given default and cache the result. Putters update the cache first, then
 * write with apply (Async) or commit (Sync). Objects are stored as strings using Java
 * serialization, an ISO-8859-1 byte-to-char mapping and URL encoding, and deserialize reverses
 * those steps. Most getters are aliases that forward to the type's two-argument reader.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrerix.cleaner.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public abstract class PrefsHelper {
    /**
     * One map is shared by all value types. A cached value of a different type is ignored and
     * replaced by the fresh read.
     */
    public static HashMap<String, Object> cache = new HashMap<>();

    /**
     * Reverses serialize: it URL-decodes the text, maps each char back to one byte through
     * ISO-8859-1, then reads a single object. Null or empty input gives null.
     */
    public static Object deserialize(@Nullable String serializedStr) throws IOException, ClassNotFoundException {
        if (TextUtils.isEmpty(serializedStr)) return null;
        String redStr = URLDecoder.decode(serializedStr, "UTF-8");//decode 文本
        ByteArrayInputStream bis = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
        ObjectInputStream oi = new ObjectInputStream(bis);
        Object obj = oi.readObject();
        oi.close();
        bis.close();
        return obj;
    }

    public static Boolean getBoolean3(@NonNull String key) {
        return getBoolean2(key, false);
    }

    public static Boolean getBoolean2(@NonNull String key, boolean defaultValue) {
        // The default matters only on a cache miss. For example, a first call with default true on
        // an absent key caches true, so a later call with default false still returns true.
        if (cache.get(key) instanceof Boolean) {
            return (boolean) cache.get(key);
        }
        boolean value = getPrefs().getBoolean(key, defaultValue);
        cache.put(key, value);
        return value;
    }

    public static Boolean getBoolean(@NonNull String key) {
        return getBoolean3(key);
    }

    public static Boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return getBoolean2(key, defaultValue);
    }

    public static Boolean getBooleanVal(@NonNull String key) {
        return getBoolean3(key);
    }

    public static Boolean getBooleanVal(@NonNull String key, boolean defaultValue) {
        return getBoolean2(key, defaultValue);
    }

    public static int getInt3(@NonNull String key) {
        return getInt2(key, 0);
    }

    /**
     * Same read-through rule as getBoolean2. A first call with default 3 on an absent key caches
     * 3, so a later call with default 0 still returns 3.
     */
    public static int getInt2(@NonNull String key, int defaultValue) {
        if (cache.get(key) instanceof Integer) {
            return (int) cache.get(key);
        }
        int value = getPrefs().getInt(key, defaultValue);
        cache.put(key, value);
        return value;
    }

    public static int getInt(@NonNull String key) {
        return getInt3(key);
    }

    public static int getInt(@NonNull String key, int defaultValue) {
        return getInt2(key, defaultValue);
    }

    public static int getIntOrDefault(@NonNull String key, int defaultValue) {
        return getInt2(key, defaultValue);
    }

    public static long getLong3(@NonNull String key) {
        return getLong2(key, 0);
    }

    /**
     * Same cache-then-preferences lookup, keyed on a cached Long.
     */
    public static long getLong2(@NonNull String key, long defaultValue) {
        if (cache.get(key) instanceof Long) {
            return (long) cache.get(key);
        }
        long value = getPrefs().getLong(key, defaultValue);
        cache.put(key, value);
        return value;
    }

    public static long getLong(@NonNull String key) {
        return getLong3(key);
    }

    public static long getLong(@NonNull String key, long defaultValue) {
        return getLong2(key, defaultValue);
    }

    public static long getLongOrDefault(@NonNull String key, long defaultValue) {
        return getLong2(key, defaultValue);
    }

    /**
     * An absent key reads as an empty string, which deserializes to null, so null is returned
     * rather than model. model is returned only when decoding or reading throws.
     */
    public static Object getObject(@NonNull String key, @Nullable Object model) {
        Object object;
        try {
            object = deserialize(getString3(key));
        } catch (Exception e) {
            e.printStackTrace();
            return model;
        }
        return object;
    }

    /**
     * Looked up on every access, by name in private mode, through the application instance.
     */
    public static SharedPreferences getPrefs() {
        return MyApplication.getApplicationInstance().getSharedPreferences("Cleaner", Context.MODE_PRIVATE);
    }

    public static String getString3(@NonNull String key) {
        return getString2(key, "");
    }

    /**
     * A String cached for the key wins over defaultValue, including an empty string cached by an
     * earlier miss.
     */
    public static String getString2(@NonNull String key, @NonNull String defaultValue) {
        if (cache.get(key) instanceof String) {
            return (String) cache.get(key);
        }
        String value = getPrefs().getString(key, defaultValue);
        cache.put(key, value);
        return value;
    }

    public static String getString(@NonNull String key) {
        return getString3(key);
    }

    public static String getString(@NonNull String key, @NonNull String defaultValue) {
        return getString2(key, defaultValue);
    }

    public static String getStringVal(@NonNull String key) {
        return getString3(key);
    }

    public static String getStringValue(@NonNull String key) {
        return getString3(key);
    }

    public static String getStringWithDefault(@NonNull String key, @NonNull String defaultValue) {
        return getString2(key, defaultValue);
    }

    /**
     * Adds 5 per call and records today's date once the total reaches 500, for example on the
     * 100th call from zero. Every later call rewrites the date as well.
     */
    public static void increaseMedalKingTimes() {
        int times = getInt2("medal_king_times", 0);
        times += 5;
        putIntAsync("medal_king_times", times);
        if (times >= 500) {
            putStringAsync("medal_king_date", DateUtils.today());
        }
    }

    /**
     * The cache is written before the file, so getters see the new value at once. apply writes in
     * the background, while the Sync variants block until commit finishes.
     */
    public static void putBooleanAsync(@NonNull String key, boolean value) {
        cache.put(key, value);
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static void putBooleanSync(@NonNull String key, boolean value) {
        cache.put(key, value);
        getPrefs().edit().putBoolean(key, value).commit();
    }

    public static void putIntAsync(@NonNull String key, int value) {
        cache.put(key, value);
        getPrefs().edit().putInt(key, value).apply();
    }

    public static void putIntSync(@NonNull String key, int value) {
        cache.put(key, value);
        getPrefs().edit().putInt(key, value).commit();
    }

    public static void putLongAsync(@NonNull String key, long value) {
        cache.put(key, value);
        getPrefs().edit().putLong(key, value).apply();
    }

    public static void putLongSync(@NonNull String key, long value) {
        cache.put(key, value);
        getPrefs().edit().putLong(key, value).commit();
    }

    /**
     * A non-Serializable object is stored as an empty string, because serialize returns "" for it.
     * The toString() fallback is used only when serialization throws IOException.
     */
    public static void putObject(@NonNull String key, @NonNull Object object) {
        try {
            putStringAsync(key, serialize(object));
        } catch (IOException e) {
            putStringAsync(key, object.toString());
            e.printStackTrace();
        }
    }

    public static void putStringAsync(@NonNull String key, @NonNull String value) {
        cache.put(key, value);
        getPrefs().edit().putString(key, value).apply();
    }

    public static void putStringSync(@NonNull String key, @NonNull String value) {
        cache.put(key, value);
        getPrefs().edit().putString(key, value).commit();
    }

    /**
     * A null or empty list does nothing. All removals go through one editor applied once, and each
     * key is also dropped from the cache so later reads go back to the file.
     */
    public static void removeAll(List<String> keySet) {
        if (keySet == null || keySet.isEmpty()) return;
        SharedPreferences.Editor edit = getPrefs().edit();
        for (String key : keySet) {
            cache.remove(key);
            edit.remove(key);
        }
        edit.apply();
    }

    /**
     * ISO-8859-1 maps each byte to exactly one char, so the serialized bytes survive as a String.
     * URL encoding then turns that String into the form kept in preferences.
     */
    public static String serialize(@NonNull Object object) throws IOException {
        if (!(object instanceof Serializable)) return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        String serStr = baos.toString("ISO-8859-1");
        serStr = URLEncoder.encode(serStr, "UTF-8");//编码
        oos.close();
        baos.close();
        return serStr;
    }
}
