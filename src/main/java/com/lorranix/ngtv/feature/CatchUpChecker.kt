package com.lorranix.ngtv.feature

import android.content.Context

/**
 * Tells whether a feature is on for this app.
 */
class CatchUpChecker(private val context: Context) {
    fun isEnabled(feature: Feature): Boolean = feature.isEnabled(context)
}
