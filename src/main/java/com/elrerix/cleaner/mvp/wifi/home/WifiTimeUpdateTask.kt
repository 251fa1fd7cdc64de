/*
 * Posts the protect time, formatted from the stored timestamp or -1, into WifiHomeActivity's
 * shared text; it uses postValue because it runs on the Timer thread.
 */
package com.elrerix.cleaner.mvp.wifi.home

import com.elrerix.cleaner.MyApplication

import java.util.TimerTask

import app.util.PrefsHelper
import app.util.WifiConnectHelper

class WifiTimeUpdateTask : TimerTask() {
    override fun run() {
        WifiHomeActivity.speedTextLiveData.postValue(WifiConnectHelper.formatProtectTime(MyApplication.getDatabaseContext(), PrefsHelper.getLong("last_out_protect_timestamp", -1)))
    }
}
