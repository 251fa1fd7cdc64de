/*
 * Application class that sets up process-wide state. It stores itself in static fields, installs
 * Timber logging and a crash handler, and then runs initializeApp. Only AutoSize and the WebView
 * directory are set up in every process; all other setup runs in the main process alone. There it
 * is split between one main-thread task (ads and broadcast receivers) and two background tasks
 * (database and user record; push token, Instrumentation swap and startup task), and the order
 * between these tasks is not fixed. getUserEntity loads or creates the single user record and
 * caches it statically for other screens, such as the VIP check in LowBatteryAutoSaveActivity.
 */
package com.elrerix.cleaner;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.android.billingclient.api.ProxyBillingActivity;
import com.bytedance.sdk.openadsdk.activity.TTFullScreenExpressVideoActivity;
import com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity;
import com.bytedance.sdk.openadsdk.activity.TTLandingPageActivity;
import com.bytedance.sdk.openadsdk.activity.TTVideoLandingPageActivity;
import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.basic.PictureSelectorTransparentActivity;
import com.elrerix.cleaner.entity.dao.UserEntity;
import com.elrerix.cleaner.gen.UserEntityDao;
import com.elrerix.cleaner.service.PackageInstalledReceiver;
import com.elrerix.cleaner.service.ScreenBroadcastReceiver;
import com.elrerix.cleaner.util.BatteryStateUtil;
import com.elrerix.cleaner.util.PushStrategyUpdate;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.UCropMultipleActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;

import app.cleaner.listener.AppConstants;
import app.cleaner.listener.EnsureDefaultRunnable;
import app.cleaner.core.init.StartupTask;
import app.ads.AdManager;
import app.crash.CrashHandler;
import app.crash.CrashLogTree;
import app.database.DatabaseHolder;
import app.util.AppUtils;
import app.util.ForegroundTracker;
import app.util.VersionUpdater;
import app.util.RemoteConfigManager;
import app.util.ThreadUtils;

import org.greenrobot.greendao.query.QueryBuilder;

import timber.log.Timber;

public class MyApplication extends Application {
    /**
     * Starts empty; fetchFcmToken fills it on the first successful token fetch.
     */
    public static String fcmToken = "";

    /**
     * Used as the lookup key for the one user record.
     */
    public static String userName = "sampleuser_0001";

    /**
     * Both this field and appContext are null until onCreate runs, so the static getters return
     * null if called earlier.
     */
    public static Application appInstance;
    public static Context appContext;
    /**
     * Kept static so the main-thread setup reuses one receiver instance.
     */
    public static ScreenBroadcastReceiver screenReceiver = null;

    /**
     * Null until the first getUserEntity call, then shared by every caller.
     */
    public static UserEntity userEntity = null;

    public static ActivityManager getActivityManager() {
        return (ActivityManager)appInstance.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Application getAppInstance() {
        return appInstance;
    }

    /**
     * synchronized because the startup background task and UI code such as onResume can both call
     * it. Without the lock, both could find the cache empty and insert two records. The record is
     * matched by name, and if several match, the first is used.
     */
    @NonNull public static synchronized UserEntity getUserEntity() {
        if (userEntity == null) {
            DatabaseHolder.init(getAppContext());
            QueryBuilder<UserEntity> deviceEntityKSearch = DatabaseHolder.getDaoSession().getUserEntityDao().queryBuilder();
            deviceEntityKSearch.where(UserEntityDao.Properties.Name.eq(userName));
            List<UserEntity> existEntityList = deviceEntityKSearch.build().list();
            if (existEntityList.isEmpty()) {
                userEntity = new UserEntity();
                userEntity.setName(userName);
                try {
                    DatabaseHolder.getDaoSession().getUserEntityDao().insert(userEntity);
                }
                catch (Exception e) {
                    // On insert failure the unsaved entity is still cached and returned for this
                    // process.
                    Timber.e(e);
                }
            }
            else {
                // 存在唯一记录
                userEntity = existEntityList.get(0);
            }

            // Runs only when the record is first loaded. If the default locale's country is "BR",
            // AppConstants.initialized becomes true and VIP is set false on the in-memory entity,
            // which is not saved here.
            String defaulAreaCode = Locale.getDefault().getCountry();
            Timber.d("defaulAreaCode===" + defaulAreaCode);
            AppConstants.initialized = "BR".equals(defaulAreaCode);
            if (AppConstants.initialized) { userEntity.setVip(false); }
        }

        return userEntity;
    }

    public static Application getApplicationInstance() {
        return getAppInstance();
    }

    public static Context getDatabaseContext() {
        return getAppContext();
    }

    public static Application getInstance() {
        return getAppInstance();
    }

    public static UserEntity getUserInfo() {
        return getUserEntity();
    }

    /**
     * One-letter aliases that forward to the getters above.
     */
    public static ActivityManager m() {
        return getActivityManager();
    }

    public static Context n() {
        return getAppContext();
    }

    public static Application o() {
        return getAppInstance();
    }

    @Override public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // attachBaseContext runs before onCreate, so both MultiDex installs (AndroidX and support
        // library) are done before any other setup code loads classes.
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    @Override public void onCreate() {
        super.onCreate();

        // Must be set before initializeApp, since its tasks and getUserEntity read these statics.
        appInstance = this;
        appContext = this;

        // Planted first so that log calls made during crash-handler and app setup go through this
        // tree.
        Timber.plant(new CrashLogTree());

        CrashHandler.getInstance().init(this);

        initializeApp();
    }

    /**
     * Keeps AutoSize from rescaling the listed library activities (billing, ads, picture selector,
     * crop), so they keep their own dimensions. This is called from a background task.
     */
    private void excludeActivitiesFromAutoSize() {
        AutoSizeConfig.getInstance().getExternalAdaptManager()
                .addCancelAdaptOfActivity(ProxyBillingActivity.class)

                // Facebook
                .addCancelAdaptOfActivity(AudienceNetworkActivity.class)

                // Admob
                .addCancelAdaptOfActivity(AdActivity.class)

                // byte dance
                .addCancelAdaptOfActivity(TTFullScreenVideoActivity.class)
                .addCancelAdaptOfActivity(TTFullScreenExpressVideoActivity.class)
                .addCancelAdaptOfActivity(TTLandingPageActivity.class)
                .addCancelAdaptOfActivity(TTVideoLandingPageActivity.class)

                .addCancelAdaptOfActivity(PictureSelectorSupporterActivity.class)
                .addCancelAdaptOfActivity(PictureSelectorTransparentActivity.class)

                .addCancelAdaptOfActivity(UCropActivity.class)
                .addCancelAdaptOfActivity(UCropMultipleActivity.class);
    }

    private void setWebViewDataDirectorySuffix() {
        // Application.getProcessName exists only from API 28. The main process keeps the default
        // WebView directory, and every other process gets its own name as a suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!getPackageName().equals(processName)) {
                //不同的进程对资源使用存在竞争关系，所以在多进程的情况下对于要使用WebView的进程，使用android.webkit.WebView.setDataDirectorySuffix()设置目录后缀
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    private void fetchFcmToken() {
        // FCM device id
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // A failed fetch is only logged; nothing here retries it.
                        if (!task.isSuccessful()) {
                            Timber.tag("TAG").w(task.getException(), "Fetching FCM registration token failed");
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        // A token is taken only while none is held. The first success replaces the
                        // empty string, and later fetches in the same process skip this block.
                        if ((fcmToken == null || fcmToken.isEmpty()) && !token.equalsIgnoreCase(fcmToken)) {
                            fcmToken = token;
                            AppUtils.getDeviceEntity().setFcmToken(token);
                            Timber.d("FCM registration Token:" + token);

                            // Here this refers to the OnCompleteListener instance, not to
                            // MyApplication.
                            ThreadUtils.execute(new EnsureDefaultRunnable(this));
                        }
                    }
                });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        com.bumptech.glide.Glide.get(appContext).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // When the UI is hidden the whole Glide memory cache is cleared; Glide's own trim still
        // runs for every level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            com.bumptech.glide.Glide.get(appContext).clearMemory();
        }

        com.bumptech.glide.Glide.get(appContext).onTrimMemory(level);
    }

    /**
     * Set only in the main-process branch, so in other processes it stays false.
     */
    private boolean initialized = false;
    private void initializeApp() {
        if (initialized) { return; }

        try {
            // An AutoSize failure is only logged, and the rest of the setup continues.
            AutoSize.initCompatMultiProcess(this);
        }
        catch (Exception e) {
            Timber.e(e);
        }

        setWebViewDataDirectorySuffix();

        String processName = AppUtils.getProcessName();
        Timber.d("onCreate: process=" + processName + ",  pkgName=" + getPackageName());
        // An empty or non-main process name skips receivers, ads, database, token fetch and
        // foreground tracking, and runs only the AutoSize and WebView directory setup.
        if (!TextUtils.isEmpty(processName) && processName.equals(getPackageName())) {
            // Called only to create the singleton early.
            RemoteConfigManager.getInstance();

            // Posted to the main thread, so ads and receivers are set up after onCreate returns,
            // not during it.
            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    AdManager.initAds(appInstance, true);

                    if (screenReceiver == null) {
                        screenReceiver = new ScreenBroadcastReceiver();
                    }

                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                    intentFilter.addAction(Intent.ACTION_USER_PRESENT);
                    try {
                        // A failed registration is swallowed, and the screen events then never
                        // arrive.
                        registerReceiver(screenReceiver, intentFilter);
                    }
                    catch (Exception e) { }

                    registerPackageReceiver();

                    // This receiver keeps the battery status and level that
                    // LowBatteryAutoSaveActivity reads when choosing a mode.
                    BatteryStateUtil.registerReceiver(appContext);

                    PushStrategyUpdate.registerPushReceivers(appContext);
                }
            });

            // Database work runs off the main thread; DatabaseHolder.init is called before
            // getUserEntity, which calls it again itself.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    DatabaseHolder.init(getAppContext());

                    setWebViewDataDirectorySuffix();

                    excludeActivitiesFromAutoSize();

                    VersionUpdater.scanAllGroups();

                    // Warms the user cache so later main-thread callers usually skip the query.
                    getUserEntity();
                }
            });

            // Runs on a separate worker that may overlap the database task, so nothing here can
            // assume the user record is loaded yet.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    fetchFcmToken();

                    // If the reflection fails, the exception is printed and the original
                    // Instrumentation stays in place.
                    installInstrumentation();

                    StartupTask.INSTANCE.run();
                }
            });

            initialized = true;

            // Started only in the main process, after the tasks have been queued.
            ForegroundTracker.init(this);
        }
    }

    private void registerPackageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry package: URIs, so without this scheme the filter matches none
        // of them.
        intentFilter.addDataScheme("package");
        try {
            PackageInstalledReceiver packageInstalledReceiver = new PackageInstalledReceiver();
            // Created and registered once, from the main-thread setup task; registration failures
            // are ignored.
            registerReceiver(packageInstalledReceiver, intentFilter);
        }
        catch (Exception e) { }
    }

    /**
     * 替换 ActivityThread 的 Instrumentation，忽略 DeadSystemException
     */
    private void installInstrumentation() {
        try {
            DeadSystemInstrumentation deadSystemInstrumentation = new DeadSystemInstrumentation();

            //获取当前的ActivityThread对象
            @SuppressLint("PrivateApi") Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            // The target is null because currentActivityThread is a static method.
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);

            //拿到原始的 mInstrumentation字段
            Field mInstrumentationField = currentActivityThread.getClass().getDeclaredField("mInstrumentation");
            // The field is private, so access has to be opened before it can be set.
            mInstrumentationField.setAccessible(true);
            //替换为新的
            mInstrumentationField.set(currentActivityThread, deadSystemInstrumentation);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true from onException tells the framework the exception was handled, so matching
     * errors are swallowed instead of crashing the process.
     */
    public static class DeadSystemInstrumentation extends Instrumentation {
        @Override
        public boolean onException(Object obj, Throwable e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Matched by text, so any exception whose class name or message contains
                // "DeadSystemException" counts. Below API 24, and for every other exception, the
                // default result applies.
                if (e.toString().contains("DeadSystemException")) {
                    return true;
                }
                return super.onException(obj, e);
            }
            return super.onException(obj, e);
        }
    }
}
