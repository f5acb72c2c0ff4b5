/*
 * Decides whether the current session has lapsed and, if so, invalidates it through the manager.
 */
package com.lorranix.core

import com.lorranix.common.SchedulerProvider
import java.util.concurrent.TimeUnit

class SessionMonitor(
    private val sessionManager: SessionManager,
    private val schedulerProvider: SchedulerProvider
) {

    fun triggerVerificationIfNecessary(): Boolean {


        // The non-null assertion is reached only after hasActiveSession returned true. An elapsed
        // time of 43201 seconds is over the 12-hour limit of 43200 and counts as lapsed.
        var hasFullyElapsedSession =
            sessionManager.hasActiveSession().not() || sessionManager.currentSession!!.elapsedSeconds() > TimeUnit.HOURS.toSeconds(
                12
            )

        var hasInvalidated = false
        // Skipped while isTest is set, so the method returns true only when invalidation actually
        // ran.
        if (hasFullyElapsedSession && isTest.not()) {
            sessionManager.invalidateCurrentSession()
            hasInvalidated = true
        }


        return hasInvalidated
    }

    companion object {

        private var isTest = false
    }
}
