/*
 * Collects parameters into a Bundle under an event name. Int, Long, Boolean and Double keep their
 * type, and anything else is stored as its toString(), so 1.5f becomes "1.5".
 */
package com.lorranix.tools.analytics

import android.os.Bundle

/**
 * A named analytics event with its parameters.
 */
open class AnalyticsEvent(val name: String) {
    private val params = Bundle()

    fun addParam(key: String, value: Any) {
        when (value) {
            is Int -> params.putInt(key, value)
            is Long -> params.putLong(key, value)
            is Boolean -> params.putBoolean(key, value)
            is Double -> params.putDouble(key, value)
            else -> params.putString(key, value.toString())
        }
    }

    /**
     * Returns a copy, so later addParam calls do not change a Bundle already handed to a logger.
     */
    fun build(): Bundle = Bundle(params)

    override fun toString() = "$name $params"
}
