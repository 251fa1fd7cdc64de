package com.elrerix.cleaner.mvp.lock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Tells the charge lock screen when its clock must be redrawn: every minute tick, and when the
 * time or the time zone is changed.
 */
class TimeChangeReceiver : BroadcastReceiver() {

    interface TimeChangeListener {
        fun onTimeChanged()
    }

    private var listener: TimeChangeListener? = null

    fun setOnTimeChangeListener(listener: TimeChangeListener?) {
        this.listener = listener
    }

    fun register(context: Context) {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_TIME_TICK)
        filter.addAction(Intent.ACTION_TIME_CHANGED)
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        context.registerReceiver(this, filter)
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        listener?.onTimeChanged()
    }
}
