package com.lorranix.tools.analytics

import android.os.Bundle

/**
 * Where an AnalyticsManager sends its events.
 */
interface AnalyticsLogger {
    fun logEvent(name: String, params: Bundle)

    fun setUserProperty(name: String, value: String)
}
