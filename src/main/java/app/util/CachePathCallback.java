/*
 * Handles the JSON response for the cache-path list. On success it rebuilds the shared cached-path
 * collection from the base path list plus each non-empty path list in the response, then stores
 * the fetch time and the merged collection in preferences. On error it only logs.
 */
package app.util;

import com.elrerix.cleaner.entity.CachePathEntity;

import java.util.List;

import app.network.JsonCallback;

import logging.core.AppLogger;

public class CachePathCallback extends JsonCallback<List<CachePathEntity>> {

    @Override
    public void onError(String msg, String code) {
        AppLogger.error("getCachePathList...onFailed: msg=" + msg + ", code=" + code);
        // Both callbacks reset the loading flag, so it is cleared whether the request fails or
        // succeeds.
        VersionUpdater.getCachePathsLoading().set(false);
    }

    @Override
    public void onSuccess(List<CachePathEntity> o) {
        AppLogger.debug("getCachePathList...GET()  success: ---- " + o.toString());

        PrefsHelper.putLongSync("last_obtain_cached_path_time", System.currentTimeMillis());
        // Clearing first means each success replaces the previous contents instead of adding to
        // them.
        VersionUpdater.getCachedPaths().clear();
        VersionUpdater.getCachedPaths().addAll(VersionUpdater.getPathList());
        for (CachePathEntity cachePathEntity : o) {
            List<String> cachePath = cachePathEntity.getCachePath();
            if (cachePath == null || cachePath.isEmpty()) continue;
            VersionUpdater.getCachedPaths().addAll(cachePath);
        }
        PrefsHelper.putObject("last_obtain_cached_path", VersionUpdater.getCachedPaths());
        VersionUpdater.getCachePathsLoading().set(false);
    }

}
