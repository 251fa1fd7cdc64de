/*
 * Scans shared storage for removable junk and reports the sizes, alongside static helpers for
 * server uploads, version checks, store links and severity ranking. scanAllGroups resets six
 * shared GarbageEntityGroup objects and fills each through a scan method. Those methods walk
 * directories with sizeOfNamedFiles, sizeOfListedFiles or collectMatchingFiles, and an EventBus
 * event is posted as each group and the whole scan finish. The groups, garbageGroups and the path
 * lists are static and shared, so selectedSize and totalSize read whatever the latest scan left.
 * loadCachedPaths fills cachedPaths, which scanLogs copies into pathList as the folder names it
 * probes.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.CleanerEvent;
import com.elrerix.cleaner.entity.FeedbackEntity;
import com.elrerix.cleaner.entity.GarbageEntity;
import com.elrerix.cleaner.entity.GarbageEntityGroup;
import com.elrerix.cleaner.entity.GuideStepEntity;
import com.elrerix.cleaner.entity.StarEntity;
import com.elrerix.cleaner.entity.VersionEntity;
import com.elrerix.cleaner.entity.eventbus.ResidentNotificationEvent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.cleaner.listener.AppConstants;
import app.network.ApiClient;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public abstract class VersionUpdater {
    /**
     * Four modes, each pairing a string resource with an order value; the orders 0 to 3 are
     * distinct, which modeByOrder relies on.
     */
    public static final SeverityLevel SMART_MODE =
            new SeverityLevel(R.string.smart_power_saving_mode, 0);
    public static final SeverityLevel MAX_STANDBY_MODE =
            new SeverityLevel(R.string.maxmum_standby_time_mode, 1);
    public static final SeverityLevel SLEEP_MODE =
            new SeverityLevel(R.string.sleep_mode, 2);
    public static final SeverityLevel CURRENT_MODE =
            new SeverityLevel(R.string.current_mode, 3);

    /**
     * Computed once when the class loads; it is an empty string if the external storage lookup
     * throws.
     */
    public static String storageRoot = getStorageRoot();

    public static final ArrayList<String> pathList = new ArrayList<>();
    /**
     * Cloned when the class loads, while pathList is still empty, so both start empty and are
     * separate lists from then on.
     */
    public static final ArrayList<String> cachedPaths =
            (ArrayList<String>) pathList.clone();

    /**
     * loadCachedPaths sets this before loading; scanLogs refreshes pathList from cachedPaths only
     * while it is false.
     */
    public static final AtomicBoolean cachePathsLoading = new AtomicBoolean(false);

    /**
     * Rebuilt in a fixed order on each scan. Copy-on-write lets selectedSize and totalSize iterate
     * while a scan clears and re-adds groups.
     */
    public static CopyOnWriteArrayList<GarbageEntityGroup> garbageGroups =
            new CopyOnWriteArrayList<GarbageEntityGroup>();

    /**
     * These six groups are reused across scans, and the scan methods replace their list field
     * rather than the group. Anything holding a group reference therefore sees the new contents.
     */
    public static GarbageEntityGroup memoryGroup = new GarbageEntityGroup();
    public static GarbageEntityGroup apkGroup = new GarbageEntityGroup();
    public static GarbageEntityGroup appCacheGroup = new GarbageEntityGroup();
    public static GarbageEntityGroup thumbnailGroup = new GarbageEntityGroup();
    public static GarbageEntityGroup residueGroup = new GarbageEntityGroup();
    public static GarbageEntityGroup logGroup = new GarbageEntityGroup();

    public static ArrayList<String> getCachedPaths() {
        return cachedPaths;
    }

    public static ArrayList<String> getPathList() {
        return pathList;
    }

    public static AtomicBoolean getCachePathsLoading() {
        return cachePathsLoading;
    }

    /**
     * Searches recursively for entries named exactly target. A matching directory is passed whole
     * to collectMatchingFiles with the wildcard "*", so all its files are recorded in group. A
     * matching plain file is sized and counted but gets no entity. Depths 0 to 8 are visited, and
     * deeper entries count as 0.
     */
    public static long sizeOfNamedFiles(GarbageEntityGroup group, File directory, String target, int depth) {
        if (TextUtils.isEmpty(target)) return 0;

        if (depth > 8) return 0;

        long size = 0;
        if (directory != null && directory.exists()) {
            if (directory.isDirectory()) {
                // The method returns as soon as a directory matches, so its contents are gathered
                // once by collectMatchingFiles and never searched again by name.
                if (target.equals(directory.getName())) {
                    size += collectMatchingFiles(group, directory, depth + 1, "*");
                    return size;
                }
                File[] files = directory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        size += sizeOfNamedFiles(group, file, target, depth + 1);
                    }
                }
            } else {
                if (target.equals(directory.getName())) {
                    try {
                        size = FileSizeUtils.getDirectorySize(directory);
                    } catch (Exception e) {
                        return size;
                    }
                }
            }
        }
        return size;
    }

    /**
     * Does the same walk as sizeOfNamedFiles, but an entry matches when its name is anywhere in
     * targets. A null targets list yields 0 without touching the disk.
     */
    public static long sizeOfListedFiles(GarbageEntityGroup group, File directory, List<String> targets, int depth) {
        if (targets == null) return 0;

        if (depth > 8) return 0;

        long size = 0;
        if (directory != null && directory.exists()) {
            String name = directory.getName();
            if (directory.isDirectory()) {
                if (targets.contains(name)) {
                    size += collectMatchingFiles(group, directory, depth + 1, "*");
                    return size;
                }
                File[] files = directory.listFiles();
                if (files != null) {
                    for (File file : files) {
                        size += sizeOfListedFiles(group, file, targets, depth + 1);
                    }
                }
            } else {
                if (targets.contains(name)) {
                    try {
                        size = FileSizeUtils.getDirectorySize(directory);
                    } catch (Exception e) {
                        return size;
                    }

                }
            }
        }
        return size;
    }

    /**
     * Volatile, so the reset in the finally block is seen by the next caller on any thread.
     */
    public static volatile boolean scanning = false;

    public static long scanAllGroups() {
        long totalSize = 0;
        boolean start;
        // The check and the set happen together under the class lock, so exactly one of several
        // concurrent callers starts a scan.
        synchronized (VersionUpdater.class) {
            start = !scanning;
            if (start) scanning = true;
        }
        if (start) {
            try {
            // Clearing logGroup here matters because every collectMatchingFiles call, from any
            // scan, appends empty folders and zero-size files to logGroup.list. scanLogs later
            // folds all of those into its summary.
            garbageGroups.clear();
            memoryGroup.list.clear();
            apkGroup.list.clear();
            appCacheGroup.list.clear();
            thumbnailGroup.list.clear();
            residueGroup.list.clear();
            logGroup.list.clear();

            garbageGroups.add(memoryGroup);
            garbageGroups.add(apkGroup);
            garbageGroups.add(appCacheGroup);
            garbageGroups.add(thumbnailGroup);
            garbageGroups.add(residueGroup);
            garbageGroups.add(logGroup);

            // The names and flags are reset on every scan, so each group reads as not loaded until
            // its scan method sets isLoaded.
            memoryGroup.nameResId = R.string.str_occupy_memory;
            memoryGroup.isLoaded = false;
            memoryGroup.expanded = false;

            apkGroup.nameResId = R.string.app_cache;
            apkGroup.isLoaded = false;
            apkGroup.expanded = false;

            appCacheGroup.nameResId = R.string.apk_files;
            appCacheGroup.isLoaded = false;
            appCacheGroup.expanded = false;

            thumbnailGroup.nameResId = R.string.thumbnail;
            thumbnailGroup.isLoaded = false;
            thumbnailGroup.expanded = false;

            residueGroup.nameResId = R.string.uninstall_remain;
            residueGroup.isLoaded = false;
            residueGroup.expanded = false;

            logGroup.nameResId = R.string.other_garbage;
            logGroup.isLoaded = false;
            logGroup.expanded = false;

            // scanLogs must stay last. The earlier scans deposit empty-folder and zero-size
            // entries into logGroup, and scanLogs is what groups them.
            totalSize += createMemoryEntry();
            totalSize += scanAppCaches();
            totalSize += scanApkFiles();
            totalSize += scanThumbnails();
            totalSize += scanResidues();
            totalSize += scanLogs();

            EventBus.getDefault().post(new CleanerEvent(CleanerEvent.ON_CHECK_FINISHED));


            // The notification carries the byte total returned by the scan methods. That total
            // excludes the placeholder sizes scanLogs substitutes, which totalSize() later
            // includes.
            ResidentNotificationEvent residentNotificationEvent = new ResidentNotificationEvent(ResidentNotificationEvent.FLAG_CLEAN, totalSize);
            EventBus.getDefault().post(residentNotificationEvent);

            } finally {
                // The flag is reset even when a scan throws; otherwise no later scan could ever
                // start.
                scanning = false;
            }
        } else {
            // A caller that loses the race does not wait for the running scan. It returns the sum
            // of whatever the groups hold at that moment, which may be partial.
            totalSize = totalSize();
        }

        return totalSize;
    }

    /**
     * Walks directory up to depth 8 and returns only the bytes it adds to group. A non-empty
     * directory is recursed into. An empty or unlistable directory becomes a logGroup entry,
     * labelled as an empty folder when its size is 0. A zero-size file goes to logGroup
     * unlabelled. A file of positive size goes to group when its name ends with any suffix or a
     * suffix is "*". For example, with suffixes ".apk" and ".apk.1", both "a.apk" and "a.apk.1"
     * are taken.
     */
    public static long collectMatchingFiles(GarbageEntityGroup group, File directory, int depth, String... suffixes) {
        if (suffixes == null || suffixes.length == 0) return 0;

        if (depth > 8) return 0;

        long totalSize = 0;
        if (directory != null && directory.exists()) {
            if (directory.isDirectory()) {
                File[] files = directory.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        totalSize += collectMatchingFiles(group, file, depth + 1, suffixes);
                    }
                } else {
                    try {
                        long size = FileSizeUtils.getDirectorySize(directory);

                        GarbageEntity entity = new GarbageEntity();
                        // Empty folders go to logGroup whatever group was passed, and their size
                        // is not added to the returned total.
                        entity.parent = logGroup;
                        entity.path = directory.getAbsolutePath();
                        if (0 == size) {
                            entity.resName = R.string.str_empty_folder;
                        }
                        entity.size = size;
                        logGroup.list.add(entity);
                    } catch (Exception e) {
                    }
                }
            } else {
                try {
                    long size = FileSizeUtils.getDirectorySize(directory);

                    if (0 == size) {
                        GarbageEntity entity = new GarbageEntity();
                        entity.parent = logGroup;
                        entity.path = directory.getAbsolutePath();
                        entity.size = size;
                        logGroup.list.add(entity);
                    } else if (suffixes != null) {
                        for (String suffix : suffixes) {
                            if ((directory.getName().endsWith(suffix) || "*".equals(suffix)) && size > 0) {
                                totalSize += size;
                                GarbageEntity entity = new GarbageEntity();
                                entity.parent = group;
                                entity.path = directory.getAbsolutePath();
                                entity.size = size;
                                group.list.add(entity);
                                // The break makes a file that matches several suffixes get added
                                // and counted only once.
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return totalSize;
    }

    /**
     * Like uploadFeedback, uploadGuideStep and commitStar, this hands a request to ApiClient with
     * a callback that receives the result. Only exceptions thrown while building or sending are
     * logged and swallowed here.
     */
    public static void uploadEnterEvent() {
        try {
            ApiClient.getInstance().reportUserEntered(new SuccessLogCallback(), "");
        } catch (Exception e) {
            Timber.e(e, "uploadEnter: ");
        }
    }

    public static void uploadFeedback(String country, String version,
                                      String model, String androidVersion, String issue,
                                      Set<String> paths, String email,
                                      String feedbackTime, String deviceId) {
        try {
            FeedbackEntity entity = new FeedbackEntity();
            entity.setCountry(country);
            entity.setVersion(version);
            entity.setModel(model);
            entity.setAndroidVersion(androidVersion);
            entity.setIssue(issue);
            entity.setPicturePath(paths);
            entity.setEmail(email);
            entity.setFeedbackTime(feedbackTime);
            entity.setDeviceId(deviceId);
            // The feedback entity is serialised to JSON before sending, so the picture path set
            // goes as part of that JSON body.
            ApiClient.getInstance().sendFeedback(new FeedbackUploadCallback(), JsonUtils.toJson(entity));
        } catch (Exception e) {
            Timber.e(e, "uploadFeedback: ");
        }
    }

    public static void uploadGuideStep(int step) {
        try {
            GuideStepEntity stepEntity = new GuideStepEntity();
            stepEntity.setSteps(step);
            ApiClient.getInstance().reportUserStep(new LoggingCallback(), JsonUtils.toJson(stepEntity));
        } catch (Exception e) {
            Timber.e(e, "uploadUserBehaviorToServer: ");
        }
    }

    public static void commitStar(int star, int position) {
        try {
            StarEntity entity = new StarEntity();
            entity.setStar(star);
            entity.setPosition(position);
            ApiClient.getInstance().starUser(new StarCommitCallback(), JsonUtils.toJson(entity));
        } catch (Exception e) {
            Timber.e(e, "commitStarToServer: ");
        }
    }

    /**
     * Adds one entry to memoryGroup and returns its size. For example, with 2e9 available of 4e9
     * total, the used share truncates to 50, the random step gives 51 to 57, and the entry is 51%
     * to 57% of 4e9. It appends to the list scanAllGroups has just cleared.
     */
    public static long createMemoryEntry() {
        long availableMemory = DeviceUtils.getAvailableMemory();
        float totalMemory = DeviceUtils.getTotalMemory();
        // Used memory percentage plus a random 1..7, capped at 98
        int percent = 100 - (int) (availableMemory / totalMemory * 100.0F) + (new Random().nextInt(7) + 1);
        int usedPercent = percent >= 98 ? 98 : percent;

        GarbageEntity entity = new GarbageEntity();
        entity.path = "";
        entity.parent = memoryGroup;
        entity.size = (long) (totalMemory * (usedPercent / 100.0F));
        memoryGroup.list.add(entity);

        return entity.size;
    }

    public static long scanLogs() {
        // While a load of cachedPaths is in progress, the previous pathList is kept rather than
        // copying a half-filled list.
        if (!cachePathsLoading.get()) {
            pathList.clear();
            pathList.addAll(cachedPaths);
        }

        long totalSize = 0;
        // A copy is iterated, so pathList can be replaced by another refresh without disturbing
        // this loop.
        for (String name : new ArrayList<>(pathList)) {
            try {
                File file = new File(storageRoot + File.separator + name);
                // file.getName() is the last segment of name, so the entry at that exact path
                // matches at depth 0 when it exists. A directory there has all its files
                // collected, and a plain file is only sized.
                totalSize += sizeOfNamedFiles(logGroup, file, file.getName(), 0);
            } catch (Throwable ignore) {
            }
        }

        File directory = new File(storageRoot);
        // This is a second, full walk of storage. Only .log and log.txt files count here, but
        // empty folders found on the way still land in logGroup.
        totalSize += collectMatchingFiles(logGroup, directory, 0, ".log", "log.txt");

        // First entry gathers empty folders, second gathers log files
        CopyOnWriteArrayList<GarbageEntity> list = new CopyOnWriteArrayList<>();
        GarbageEntity emptyEntry = new GarbageEntity();
        emptyEntry.parent = logGroup;
        emptyEntry.path = "";
        emptyEntry.resName = R.string.str_empty_folder;
        list.add(emptyEntry);

        GarbageEntity logEntry = new GarbageEntity();
        logEntry.parent = logGroup;
        logEntry.path = "";
        logEntry.resName = R.string.str_log_file;
        list.add(logEntry);

        // Folds the raw entries into the two summaries. Empty folders merge into index 0 and .log
        // or log.txt paths merge into index 1, with their paths and sizes summed. Any other entry,
        // such as a file from a cached-path folder or a zero-size file, is kept individually
        // unless its path is already listed. For example, two empty folders and a 3000-byte
        // app.log give index 0 two paths of size 0, and index 1 one path of 3000.
        for (GarbageEntity entity : logGroup.list) {
            String path = entity.path;
            if (entity.resName == R.string.str_empty_folder) {
                list.get(0).pathList.add(path);
                list.get(0).size += entity.size;
                continue;
            }
            if (!path.endsWith(".log") && !path.endsWith("log.txt")) {
                boolean duplicate = false;
                for (GarbageEntity existing : list) {
                    // Entries with an empty path are skipped in this comparison, so the two
                    // summary entries never count as duplicates.
                    if (!TextUtils.isEmpty(existing.path) && existing.path.equals(entity.path)) {
                        duplicate = true;
                        break;
                    }
                }
                if (!duplicate) {
                    list.add(entity);
                }
                continue;
            }
            list.get(1).pathList.add(path);
            list.get(1).size += entity.size;
        }

        // A summary that ends at 0 bytes gets a fixed nonzero size. These sizes are not in the
        // returned totalSize, but totalSize() and selectedSize include them.
        if (list.get(0).size == 0) {
            list.get(0).size = 51200L;
        }
        if (list.get(1).size == 0) {
            list.get(1).size = 66560L;
        }

        // The summarised list replaces the raw entries, including those that earlier scans
        // deposited in logGroup.
        logGroup.list = list;
        logGroup.isLoaded = true;
        EventBus.getDefault().post(new CleanerEvent(CleanerEvent.ON_GROUP_LOADED));

        return totalSize;
    }

    public static long scanThumbnails() {
        long totalSize = 0;
        CopyOnWriteArrayList<GarbageEntity> list = new CopyOnWriteArrayList<>();
        // The fresh list is assigned before the walk because the collectors add to
        // thumbnailGroup.list as they go. Swapping it afterwards would discard what they found.
        thumbnailGroup.list = list;

        File directory = new File(storageRoot + File.separator + "DCIM");
        // Every file inside a ".thumbnail" or ".thumbnails" directory found within the depth cap
        // under DCIM is collected.
        totalSize += sizeOfListedFiles(thumbnailGroup, directory, Arrays.asList(".thumbnail", ".thumbnails"), 0);
        thumbnailGroup.isLoaded = true;
        EventBus.getDefault().post(new CleanerEvent(CleanerEvent.ON_GROUP_LOADED));

        return totalSize;
    }

    public static long scanApkFiles() {
        long totalSize = 0;
        CopyOnWriteArrayList<GarbageEntity> list = new CopyOnWriteArrayList<>();
        appCacheGroup.list = list;

        File directory = new File(storageRoot);
        // This walks all of storage, so only files ending in .apk or .apk.1 with a positive size
        // reach appCacheGroup and the returned total.
        totalSize += collectMatchingFiles(appCacheGroup, directory, 0, ".apk", ".apk.1");
        appCacheGroup.isLoaded = true;
        EventBus.getDefault().post(new CleanerEvent(CleanerEvent.ON_GROUP_LOADED));

        return totalSize;
    }

    public static long scanResidues() {
        long totalSize = 0;
        CopyOnWriteArrayList<GarbageEntity> list = new CopyOnWriteArrayList<>();
        residueGroup.list = list;

        // The stored JSON list of package names is matched against folder names under
        // Android/data. Every matched folder has all its files collected into residueGroup.
        String arrayJson = PrefsHelper.getString("uninstall_pkg_list", "");
        Type type = new StringListPrefType().getType();
        List<String> uninstalledPackageList = (List<String>) JsonUtils.fromJsonType(arrayJson, type);

        File directory = new File(storageRoot + File.separator + "Android" + File.separator + "data");

        totalSize += sizeOfListedFiles(residueGroup, directory, uninstalledPackageList, 0);
        residueGroup.isLoaded = true;
        EventBus.getDefault().post(new CleanerEvent(CleanerEvent.ON_GROUP_LOADED));

        return totalSize;
    }
    
    /**
     * Each package's cache folder is derived from this app's own external cache path. For example,
     * ".../Android/data/<own package>/cache" becomes ".../Android/data/<other package>/cache/".
     * Only folders with a positive size become entries, each carrying the app label and its
     * PackageInfo in extras.
     */
    public static long scanAppCaches() {
        long cachesSize = 0;
        final List<PackageInfo> packageInfos = AppUtils.getInstalledPackagesCached();

        CopyOnWriteArrayList<GarbageEntity> list = new CopyOnWriteArrayList<>();
        apkGroup.list = list;

        File mainCacheDir = MyApplication.getApplicationInstance().getExternalCacheDir();

        for (PackageInfo packageInfo : packageInfos) {
            // With no external cache directory there is no path to derive from, so the group ends
            // empty.
            if (mainCacheDir == null) break;

            if (packageInfo.packageName.equals(
                    MyApplication.getApplicationInstance().getPackageName()))
                continue;

            // String.replace swaps every occurrence of this app's package name in the path, not
            // just the folder segment.
            String cachePath = mainCacheDir.getAbsolutePath().replace(
                    MyApplication.getApplicationInstance().getPackageName(),
                    packageInfo.packageName) + File.separator;

            try {
                File cacheDir = new File(cachePath);
                long size = FileSizeUtils.getDirectorySize(cacheDir);
                if (size > 0) {
                    cachesSize += size;
                    GarbageEntity entity = new GarbageEntity();
                    entity.parent = apkGroup;
                    entity.path = cachePath;
                    entity.size = size;
                    entity.name = String.valueOf(MyApplication.getApplicationInstance().getPackageManager().
                            getApplicationLabel(packageInfo.applicationInfo));
                    entity.extras.putParcelable(PackageInfo.class.getSimpleName(), packageInfo);
                    apkGroup.list.add(entity);
                }
            } catch (Throwable ignore) {
            }
        }

        apkGroup.isLoaded = true;
        EventBus.getDefault().post(new CleanerEvent(CleanerEvent.ON_GROUP_LOADED));

        return cachesSize;
    }

    /**
     * Matches on order 0..3; any other order, negative or larger, maps to CURRENT_MODE.
     */
    public static SeverityLevel modeByOrder(int order) {
        if (order == SMART_MODE.order) {
            return SMART_MODE;
        } else if (order == MAX_STANDBY_MODE.order) {
            return MAX_STANDBY_MODE;
        } else if (order == SLEEP_MODE.order) {
            return SLEEP_MODE;
        }
        return CURRENT_MODE;
    }

    /**
     * Sums only entries flagged selected across all groups, so it is at most totalSize(); null
     * entries are skipped.
     */
    public static long selectedSize() {
        long totalSize = 0;

        for (GarbageEntityGroup garbageEntityGroup : garbageGroups) {
            for (GarbageEntity entity : garbageEntityGroup.list) {
                if (null == entity) continue;

                if (entity.selected) {
                    totalSize += entity.size;
                }
            }
        }

        return totalSize;
    }

    public static long totalSize() {
        long totalSize = 0;

        for (GarbageEntityGroup garbageEntityGroup : garbageGroups) {
            for (GarbageEntity entity : garbageEntityGroup.list) {
                if (null == entity) continue;
                totalSize += entity.size;
            }
        }

        return totalSize;
    }

    /**
     * The value is parsed per feature, so an unparsable value throws NumberFormatException. Any
     * feature without a case returns null.
     */
    @Nullable
    public static AppConstants.Intensity resolveLevel(@NonNull AppConstants.FeatureType feature,
                                                      String value) {
        AppConstants.Intensity rank = null;

        switch (feature) {
            case CLEAN:
                long fs = Long.parseLong(value);

                // value is in bytes: 104857600 (100 MiB) or more is SERIOUS, 19922944 (19 MiB) or
                // more is HARD.
                if (100 * 1048576L <= fs) {
                    rank = AppConstants.Intensity.SERIOUS;
                } else if (19 * 1048576L <= fs) {
                    rank = AppConstants.Intensity.HARD;
                } else {
                    rank = AppConstants.Intensity.SLIGHT;
                }
                break;
            case ACCELERATE:
                // value is a fraction and is inverted: "0.2" gives 0.8, which is SERIOUS. Above 0.5
                // is HARD.
                double cpu = 1.0 - Double.parseDouble(value);
                if (0.7 < cpu) {
                    rank = AppConstants.Intensity.SERIOUS;
                } else if (0.5 < cpu) {
                    rank = AppConstants.Intensity.HARD;
                } else {
                    rank = AppConstants.Intensity.SLIGHT;
                }
                break;
            case BATTERY:
                // value is an integer percent: "15" gives 0.15, which is HARD. Below 10 is SERIOUS,
                // and 10 through 20 is HARD.
                double battery = Double.valueOf(Integer.parseInt(value)) / 100.0;
                if (0.1 > battery) {
                    rank = AppConstants.Intensity.SERIOUS;
                } else if (0.2 >= battery) {
                    rank = AppConstants.Intensity.HARD;
                } else {
                    rank = AppConstants.Intensity.SLIGHT;
                }
                break;
            case COOLING:
                // Above 36 is SERIOUS, 31 through 36 is HARD and anything lower is SLIGHT; for
                // example, "33.5" gives HARD.
                float temp = Float.valueOf(value);
                if (36 < temp) {
                    rank = AppConstants.Intensity.SERIOUS;
                } else if (31 <= temp) {
                    rank = AppConstants.Intensity.HARD;
                } else {
                    rank = AppConstants.Intensity.SLIGHT;
                }
                break;
        }
        return rank;
    }

    public static String getStorageRoot() {
        try {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * On a synchronous failure it sends what=3 to the handler, the same code fetchVersion sends.
     * Otherwise ForceUpdateCheckCallback receives the reply.
     */
    public static void checkForceVersion(final Handler handler) {
        try {
            VersionEntity versionEntity = new VersionEntity();
            versionEntity.setVersionCode(AppUtils.getAppVersionCode());
            ApiClient.getInstance().postVersionControl(new ForceUpdateCheckCallback(handler), JsonUtils.toJson(versionEntity));
        } catch (Exception e) {
            Timber.e(e, "postCheckForceVersion: ");
            handler.sendEmptyMessage(3);
        }
    }

    public static void fetchVersion(final Handler handler) {
        try {
            ApiClient.getInstance().getVersionControl(new VersionCheckCallback(handler));
        } catch (Exception e) {
            Timber.e(e, "getVersion: ");
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Returns at once while a load is running. It continues only when the last cached entry is an
     * empty string; otherwise it clears the flag and returns.
     */
    public static void loadCachedPaths() {
        try {
            if (cachePathsLoading.get()) return;

            cachePathsLoading.set(true);
            if (!"".equals(cachedPaths.get(cachedPaths.size() - 1))) {
                cachePathsLoading.set(false);
                return;
            }

            long lastObtainPathTime = PrefsHelper.getLong("last_obtain_cached_path_time", 0L);

            // When the stored timestamp is from today, the list saved in preferences is reused if
            // present and the flag is cleared. Otherwise the server fetch starts with the flag
            // still set, and this method does not clear it on that path.
            if (TimeFormatUtils.isToday(lastObtainPathTime)) {
                Timber.d("load scan file names from local.... 【begin】");
                List<String> localCachedPaths = (List<String>) PrefsHelper.getObject("last_obtain_cached_path", null);
                if (null != localCachedPaths) {
                    cachedPaths.clear();
                    cachedPaths.addAll(localCachedPaths);
                    Timber.d("load scan file names from local.... 【success】");
                }
                Timber.d("load scan file names from local.... 【end】");
                cachePathsLoading.set(false);
            } else {
                ApiClient.getInstance().getCachePathList(new CachePathCallback());
            }
        } catch (Exception e) {
            // Any exception clears the flag, so a later call can try again.
            cachePathsLoading.set(false);
        }
    }

    /**
     * Starts the app's own launch activity with CLEAR_TOP and then ends the process. System.exit
     * runs even when no launch intent exists or the start fails.
     */
    public static void restartApp(Activity activity) {
        try {
            Intent intent = MyApplication.getApplicationInstance().getPackageManager().
                    getLaunchIntentForPackage(MyApplication.getApplicationInstance().getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        } catch (Exception ignore) {
        }
        System.exit(0);
    }

    public static void rateApp(@NonNull Activity activity) {
        openMarket(activity, MyApplication.getApplicationInstance().getPackageName());
    }

    /**
     * Tries the store app first through a market URI tied to the store package. If nothing
     * resolves, it drops the package restriction and tries a web address. If that does not resolve
     * either, it only logs.
     */
    public static void openMarket(@NonNull Activity activity, String pkg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + pkg));
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                Timber.d("go to market to review -- no market...");
                intent.setPackage(null);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    Timber.d("go to market to browser -- no browser...");
                }
            }
        } catch (Exception e) {
            Timber.e(e, "go to market faild ---> ");
        }
    }

    /**
     * Returns the stored time, moved to nowTime and saved when more than 600000 has passed. For
     * example, with 0 stored, a call at 1000000 returns 1000000 and a later call at 1300000 still
     * returns 1000000. A return equal to nowTime therefore means the interval had elapsed.
     */
    public static long throttlePermissionShake(long nowTime) {
        long showPermissionShakeTime =
                PrefsHelper.getLong("show_permission_shake_time", 0L);

        if (600000L < (nowTime - showPermissionShakeTime)) {
            showPermissionShakeTime = nowTime;
            PrefsHelper.putLongAsync("show_permission_shake_time", nowTime);
        }

        return showPermissionShakeTime;
    }

    /**
     * order is the key modeByOrder matches on; resId is a resource id.
     */
    public static class SeverityLevel {
        public int order;
        public int resId;

        /**
         * The constructor takes the resource id first and the order second, the reverse of the
         * field order above.
         */
        public SeverityLevel(int pResId, int pOrder) {
            resId = pResId;
            order = pOrder;
        }
    }
}
