/*
 * Takes a link that opened the app, picks a screen for it and then finishes itself. onCreate
 * shrinks the window and checks the "policy_agree" preference, and if that is not true it opens
 * SplashActivity; otherwise it calls handleIntent. onNewIntent replaces the stored intent and
 * routes again. Http and https links open TracelessBrowserActivity, while atom links go through
 * openFunction, which uses the "type" query parameter. Each launch goes through
 * startActivityWithExtra, which finishes this activity right after starting the target.
 */
package com.elrerix.cleaner

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import logging.core.AppLogger
import app.util.PermissionUtils
import app.util.PrefsHelper
import com.elrerix.cleaner.mvp.browser.TracelessBrowserActivity
import com.elrerix.cleaner.mvp.clean.GarbageCleanActivity
import com.safedk.android.utils.Logger
import me.jessyan.autosize.internal.CancelAdapt

class UrlEvokeActivity : AppCompatActivity(), CancelAdapt {
    /**
     * Any exception while reading or routing the link is logged, and the user is then sent to
     * SplashActivity.
     */
    fun handleIntent() {
        try {
            val uri = intent.data
            val url = uri?.toString()
            AppLogger.log("深度链接==$url")
            val scheme = uri?.scheme
            // With no link or a blank scheme, nothing is launched and the activity just finishes.
            if (uri == null || scheme.isNullOrBlank()) return finish()
            when (scheme) {
                "http", "https" -> {
                    startActivityWithExtra(TracelessBrowserActivity::class.java, url)
                }

                "atom" -> if (uri.host == "cleaner.example" && uri.path == "/funcs") openFunction(uri.getQueryParameter("type")) else finish()
                else -> finish()
            }
        } catch (e: Exception) {
            AppLogger.logError(e)
            startActivityWithExtra(SplashActivity::class.java)
        }
    }

    fun openFunction(type: String?) {
        // A missing type becomes an empty string, which falls to the else branch and opens
        // SplashActivity.
        when (type ?: "") {
            "url_type_clean" -> {
                // From API 23 on, the clean screen opens only if storage write permission is
                // already granted; otherwise the splash screen opens. Below API 23, no check is
                // made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isPermissionGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        startActivityWithExtra(GarbageCleanActivity::class.java)
                    else startActivityWithExtra(SplashActivity::class.java)
                } else {
                    startActivityWithExtra(GarbageCleanActivity::class.java)
                }
            }

            "url_type_cpu" -> startActivityWithExtra(CpuCoolerActivity::class.java)
            "url_type_access" -> startActivityWithExtra(AccelerateActivity::class.java)
            "url_type_saving" -> startActivityWithExtra(SavingBatteryActivity::class.java)
            else -> {
                startActivityWithExtra(SplashActivity::class.java)
            }
        }
    }


    /**
     * A null value adds no extra, and the call to finish() closes this routing activity once the
     * target has been started.
     */
    fun startActivityWithExtra(cls: Class<out Activity>, value: String? = null) {
        val intent = Intent(this, cls)
        // 添加默认参数，即targeturl
        value?.let { intent.putExtra("default_key", it) }
        loggedStartActivity(this, intent)
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window is pinned to the top-left corner and cut to 1x1 pixel, so the routing step is
        // barely visible.
        window.setGravity(Gravity.START or Gravity.TOP)
        val params = window.attributes
        params.x = 0
        params.y = 0
        params.height = 1
        params.width = 1
        window.attributes = params

        if (!PrefsHelper.getBoolean("policy_agree")) {
            startActivityWithExtra(SplashActivity::class.java)
        } else {
            handleIntent()
        }
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // handleIntent reads the activity's intent, so this call is needed for it to see the new
        // link instead of the first one.
        setIntent(intent)
        handleIntent()
    }

    companion object {
        // Logs the call through the SafeDK logger before starting the activity
        @JvmStatic
        fun loggedStartActivity(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            // A null intent starts nothing, but the log line above is still written.
            if (intent == null) return
            activity.startActivity(intent)
        }
    }
}
