/*
 * Keeps a map from key to RemoteConfigItem, filled first from a cached config file in the app's
 * files directory and then from ApiClient's switch-config request. ConfigFetchCallback parses and
 * saves a changed response through parseConfig and saveConfig, and drives retries through the
 * static accessors and requestCount. Callers read values with getInt and getString, which return
 * the given default until a matching item is loaded.
 */
package app.util;

import android.text.TextUtils;

import com.elrerix.cleaner.MyApplication;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import app.network.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteConfigManager {
    /**
     * Counts delayed retries; only ConfigFetchCallback's first-failure branch raises it.
     */
    public int requestCount = 0;

    public ConcurrentMap<String, RemoteConfigItem> configMap = new ConcurrentHashMap<>();

    public RemoteConfigManager() {
        // Until parseConfig has filled the map, getInt and getString return their defaults.
        ThreadUtils.execute(this::loadConfig);
    }

    public static void runLoadConfig(RemoteConfigManager manager) {
        manager.loadConfig();
    }

    public static void reloadConfig(RemoteConfigManager manager) {
        runLoadConfig(manager);
    }

    public static ConcurrentMap<String, RemoteConfigItem> configMapOf(RemoteConfigManager manager) {
        return manager.configMap;
    }

    public static int requestCountOf(RemoteConfigManager manager) {
        return manager.requestCount;
    }

    /**
     * Returns the value before the increment, for example 0 when the count goes from 0 to 1.
     */
    public static int incrementRequestCount(RemoteConfigManager manager) {
        return manager.requestCount++;
    }

    public static RemoteConfigManager getInstance() {
        return ConfigManagerHolder.instance;
    }

    public final void loadConfig() {
        String appPath = MyApplication.getDatabaseContext().getFilesDir().getAbsolutePath();
        String config = FileUtils2.readFileAsString(appPath + File.separator + "config");
        // Cached text is applied before the network call so values exist even if the fetch fails;
        // the same text goes to the callback so an identical response is skipped.
        if (!TextUtils.isEmpty(config)) {
            parseConfig(config);
        }
        ApiClient.getInstance().getSwitchConfigList(new ConfigFetchCallback(this, appPath, config));
    }

    public int getInt(String key, int defaultValue) {
        RemoteConfigItem remoteConfig = configMap.get(key);
        if (remoteConfig != null) {
            String value = remoteConfig.value;
            try {
                return Integer.parseInt(value);
            } catch (Exception ignored) {
            }
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        RemoteConfigItem remoteConfig = configMap.get(key);
        if (remoteConfig != null) {
            return remoteConfig.value;
        }
        return defaultValue;
    }

    public void parseConfig(String configStr) {
        try {
            JSONObject jsonObject = new JSONObject(configStr);
            Map<String, RemoteConfigItem> map = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONArray array = jsonObject.optJSONArray(key);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = array.optJSONObject(i);
                        RemoteConfigItem remoteConfig = new RemoteConfigItem(jo);
                        // Each in-range item overwrites the one before it for that key, so the
                        // last match wins: with items {v "1", no bounds} then {v "2", l 100},
                        // version 120 gets "2" and version 50 gets "1".
                        if (remoteConfig.isInRange()) {
                            map.put(key, remoteConfig);
                        }
                    }
                }
            }
            // putAll runs before retainAll so keys in both old and new sets are replaced without
            // vanishing, and keys missing from the new set are removed afterwards. Invalid JSON or
            // a non-object array element throws before this point, and the map stays as it was.
            configMap.putAll(map);
            configMap.keySet().retainAll(map.keySet());
        } catch (Exception ignored) {
        }
    }

    public void saveConfig(String appPath, String configStr) {
        // The text goes to config_bak first and is renamed onto config only if that file exists
        // afterwards.
        String destPath = appPath + File.separator + "config_bak";
        FileUtils2.writeString(destPath, configStr);
        File tmp = new File(destPath);
        if (tmp.exists()) {
            tmp.renameTo(new File(appPath + File.separator + "config"));
        }
    }

    public boolean isModuleRedDotEnabled() {

        // Only an integer value of exactly 1 turns it on; a missing or non-numeric value gives the
        // default 0, so false.
        return getInt("show_module_red_pot", 0) == 1;
    }
}
