/*
 * Static platform helpers: SDK-level comparisons, back-key matching, a device-type classification
 * that isAndroidTV and isSTB reuse, and an app exit that first closes the task and then ends the
 * process.
 */
package com.lorranix.util.time

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.view.KeyEvent
import com.lorranix.common.device.DeviceType

object AndroidUtil {
    @JvmStatic
    fun isJellyBeanMr1OrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1

    @JvmStatic
    fun isLollipopOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    @JvmStatic
    fun isMarshmallowOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    @JvmStatic
    fun isNougatOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    /**
     * Escape is treated the same as Back, for example on a keyboard.
     */
    @JvmStatic
    fun isBackKey(keyCode: Int) = keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE

    @JvmStatic
    fun getDeviceType(context: Context): DeviceType {
        val packageManager = context.packageManager
        // Cast to a nullable type, so a missing service simply fails the TV-mode check below.
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
        return when {
            packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) -> DeviceType.AndroidTv
            uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
                    !packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN) -> DeviceType.STB
            else -> DeviceType.Other
        }
    }

    /**
     * Each call runs the whole classification again.
     */
    @JvmStatic
    fun isAndroidTV(context: Context) = getDeviceType(context) == DeviceType.AndroidTv

    @JvmStatic
    fun isSTB(context: Context) = getDeviceType(context) == DeviceType.STB

    /**
     * Closes every activity of the task, then ends the process.
     */
    @JvmStatic
    fun exitFromApp(activity: Activity) {
        activity.finishAffinity()
        System.exit(0)
    }
}
