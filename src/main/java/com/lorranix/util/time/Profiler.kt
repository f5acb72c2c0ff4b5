package com.lorranix.util.time

import android.os.SystemClock
import timber.log.Timber

/**
 * Logs each step under its tag with the time passed since the profiler was made.
 */
class Profiler(private val tag: String) {
    private val startedAt = SystemClock.elapsedRealtime()

    fun log(message: String) {
        Timber.tag(tag).d("%s (%d ms)", message, SystemClock.elapsedRealtime() - startedAt)
    }
}
