/*
 * Passes events and user properties straight to a FirebaseAnalytics instance, so it can be added
 * to an AnalyticsManager as one of its loggers.
 */
package com.lorranix.tools.analytics.firebase

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.lorranix.tools.analytics.AnalyticsLogger

class FirebaseAnalyticsLogger(private val firebaseAnalytics: FirebaseAnalytics) : AnalyticsLogger {
    override fun logEvent(name: String, params: Bundle) {
        firebaseAnalytics.logEvent(name, params)
    }

    override fun setUserProperty(name: String, value: String) {
        firebaseAnalytics.setUserProperty(name, value)
    }
}
