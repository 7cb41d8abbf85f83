package com.zalveTor.app.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Calls its tick listener on the main thread every interval, passing the milliseconds since it
 * was made. Made with start = true it starts at once.
 */
class CountUpTimer(start: Boolean) {
    fun interface TickListener {
        fun onTick(elapsedMs: Long)
    }

    private val handler = Handler(Looper.getMainLooper())
    private val startTime = SystemClock.elapsedRealtime()
    private var intervalMs = 1000L
    private var listener: TickListener? = null
    private val tick = object : Runnable {
        override fun run() {
            listener?.onTick(SystemClock.elapsedRealtime() - startTime)
            handler.postDelayed(this, intervalMs)
        }
    }

    init {
        if (start) handler.postDelayed(tick, intervalMs)
    }

    fun setTickListener(intervalMs: Long, listener: TickListener): CountUpTimer {
        this.intervalMs = intervalMs
        this.listener = listener
        return this
    }
}
