/*
 * Stand-in for the app updater library fork (not served by the registry): its debug log.
 */
package edu.mit.mobile.android.appupdater.log

import android.util.Log

object Logger {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
