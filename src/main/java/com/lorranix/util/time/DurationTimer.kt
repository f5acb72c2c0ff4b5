package com.lorranix.util.time

import android.os.SystemClock

/**
 * Measures one span at a time: start() marks its beginning, reset() gives its length in ms (0 when
 * not started) and ends it.
 */
class DurationTimer {
    private var startedAt = 0L

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
    }

    fun reset(): Long {
        val duration = if (startedAt == 0L) 0 else SystemClock.elapsedRealtime() - startedAt
        startedAt = 0
        return duration
    }
}
