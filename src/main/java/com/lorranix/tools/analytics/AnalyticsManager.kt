package com.lorranix.tools.analytics

import timber.log.Timber

/**
 * Hands events and user properties to its loggers while sending is enabled; with debug logging on,
 * it also writes them to the log.
 */
open class AnalyticsManager {
    private val loggers = mutableListOf<AnalyticsLogger>()
    private var sendingEnabled = true
    private var debugLogging = false

    fun addLogger(logger: AnalyticsLogger) {
        loggers.add(logger)
    }

    fun setSendingEnabled(enabled: Boolean) {
        sendingEnabled = enabled
    }

    fun setDebugLogging(enabled: Boolean) {
        debugLogging = enabled
    }

    fun setUserProperty(name: String, value: String) {
        if (debugLogging) Timber.tag(TAG).d("user property %s=%s", name, value)
        if (sendingEnabled) loggers.forEach { it.setUserProperty(name, value) }
    }

    fun logEvent(event: AnalyticsEvent) {
        if (debugLogging) Timber.tag(TAG).d("event %s", event)
        if (sendingEnabled) loggers.forEach { it.logEvent(event.name, event.build()) }
    }

    private companion object {
        const val TAG = "Analytics"
    }
}
