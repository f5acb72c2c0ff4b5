/*
 * Tells whether the device's active network is connected, through the older NetworkInfo API, hence
 * the suppressed deprecation warning.
 */
package com.lorranix.common.android

import android.content.Context
import android.net.ConnectivityManager

class ConnectionChecker(private val context: Context) {
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean {
        // A missing service or no active network both give false.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
