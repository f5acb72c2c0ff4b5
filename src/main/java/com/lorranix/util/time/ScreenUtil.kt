/*
 * Reads system bar sizes and the display rotation, and switches an activity's decor view between
 * immersive and normal system UI.
 */
package com.lorranix.util.time

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager

object ScreenUtil {
    @JvmStatic
    fun getStatusBarHeight(context: Context) = dimenOfSystem(context, "status_bar_height")

    @JvmStatic
    fun getNavBarHeight(context: Context) = dimenOfSystem(context, "navigation_bar_height")

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getRotation(context: Context) =
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation

    /**
     * Hides the status and navigation bars (dim = true) or shows them again.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun dimStatusBar(activity: Activity, dim: Boolean) {
        // Sticky immersive lets the bars appear briefly on a swipe and then hide again; passing
        // false clears all three flags at once.
        activity.window.decorView.systemUiVisibility = if (dim) {
            View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    /**
     * Looks up a platform dimen by name. An id of 0 means no such resource, so the size falls back
     * to 0 px.
     */
    private fun dimenOfSystem(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
