package com.lorranix.testing

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper in 50 ms steps, with real time between them for the stand-in server's
 * threads, until [what] holds; fails after [tries] steps.
 */
fun waitFor(tries: Int, what: () -> Boolean) {
    repeat(tries) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (what()) return
        Thread.sleep(25)
    }
    throw AssertionError("timed out")
}
