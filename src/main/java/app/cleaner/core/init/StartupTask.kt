package app.cleaner.core.init

import timber.log.Timber

/**
 * The last step of MyApplication's start-up worker, after the FCM token and the instrumentation hook.
 * Its one caller shows no work of its own beyond being run once there, so it only records that start-up finished.
 */
object StartupTask : Runnable {
    override fun run() {
        Timber.d("startup tasks done")
    }
}
