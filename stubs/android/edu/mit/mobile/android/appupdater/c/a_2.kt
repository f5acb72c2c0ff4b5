/*
 * Stand-in for the app updater library fork (not served by the registry), under the obfuscated
 * name the app calls it by: its debug log.
 */
package edu.mit.mobile.android.appupdater.c

import android.util.Log

@Suppress("ClassName")
object a_2 {
    @JvmStatic
    fun a(tag: String, message: String) {
        Log.d(tag, message)
    }
}
