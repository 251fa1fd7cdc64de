/*
 * Reacts to package broadcasts. An install or a removal is announced with a plain INSTALL or
 * UNINSTALL broadcast, and a replacement is only logged. A removal also appends the package name
 * to a JSON list of uninstalled packages, kept in preferences under uninstall_pkg_list.
 * updateUninstallList clears the installed-package cache in AppUtils at once and edits that list
 * later in a ThreadUtils background task.
 */
package com.elrerix.cleaner.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.keepalive.StringListTypeToken;
import app.util.AppUtils;
import app.util.JsonUtils;
import app.util.PrefsHelper;
import app.util.ThreadUtils;

import timber.log.Timber;

public class PackageInstalledReceiver extends BroadcastReceiver {
    public static final String TAG = PackageInstalledReceiver.class.getSimpleName();


    public final void updateUninstallList(String removePkgName, String newUninstallPkgName) {
        // The lock on the TAG string covers only clearing the cache and submitting the task; the
        // list edit itself runs later on the worker thread.
        synchronized (TAG) {
            if (AppUtils.installedPackagesCache != null) {
                AppUtils.installedPackagesCache.clear();
            }

            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    String uninstallPkgNames = PrefsHelper.getString2("uninstall_pkg_list", "");
                    List<String> uninstallPkgNameList = null;
                    if (!TextUtils.isEmpty(uninstallPkgNames)) {
                        uninstallPkgNameList = JsonUtils.fromJsonType(uninstallPkgNames, new StringListTypeToken(this).getType());
                    } else {
                        uninstallPkgNameList = new ArrayList<>();
                    }
                    // A stored value that does not parse into a list stops here without touching
                    // preferences.
                    if (uninstallPkgNameList == null) return;
                    // Example: stored [a, b], removePkgName a and newUninstallPkgName c give [b,
                    // c]. An empty name skips its step, and preferences are written only when the
                    // list changed.
                    boolean needUpdate = false;
                    if (!TextUtils.isEmpty(removePkgName) && uninstallPkgNameList.contains(removePkgName)) {
                        needUpdate = true;
                        uninstallPkgNameList.remove(removePkgName);
                    }
                    //卸载了，加入到list中
                    if (!TextUtils.isEmpty(newUninstallPkgName) && !uninstallPkgNameList.contains(newUninstallPkgName)) {
                        needUpdate = true;
                        uninstallPkgNameList.add(newUninstallPkgName);
                    }
                    if (needUpdate) {
                        String pkgJson = JsonUtils.toJson(uninstallPkgNameList);
                        PrefsHelper.putStringAsync("uninstall_pkg_list", pkgJson);
                    }
                }
            });
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Timber.tag(TAG).d("APK动态广播！");
        // 接收安装广播
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            // The data string is the full package URI with its scheme, unlike the scheme-specific
            // part used for the other two actions.
            String packageName = intent.getDataString();
            Timber.tag(TAG).d(packageName + "安装成功");
            Intent intent1 = new Intent();
            intent1.setAction("INSTALL");
            context.sendBroadcast(intent1);
            // 接收替换广播
        } else if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
            String packageName = intent.getData().getSchemeSpecificPart();
            Timber.tag(TAG).d(packageName + "替换成功");
            //  接收卸载广播
        } else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
            String packageName = intent.getData().getSchemeSpecificPart();
            Timber.tag(TAG).d(packageName + "卸载成功");
            Intent intent1 = new Intent();
            intent1.setAction("UNINSTALL");
            context.sendBroadcast(intent1);
            // An empty first argument skips removal, so a removal only adds the package to the
            // list.
            updateUninstallList("", packageName);
        }
    }
}
