/*
 * Checks how ConfigStore classifies the device from the leanback and touchscreen features and the
 * UI mode type, set through Robolectric shadows.
 */
package com.lorranix.util.time

import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import com.lorranix.common.config.ConfigStore
import com.lorranix.common.device.DeviceType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceTypeTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each call sets all three inputs, because the shadow settings persist between calls within
     * one test.
     */
    private fun device(leanback: Boolean, touchscreen: Boolean, television: Boolean): DeviceType {
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, leanback)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, touchscreen)
        val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        shadowOf(uiMode).setCurrentModeType(
            if (television) Configuration.UI_MODE_TYPE_TELEVISION else Configuration.UI_MODE_TYPE_NORMAL
        )
        return ConfigStore(context).getDeviceConfig().deviceType
    }

    @Test
    fun deviceTypeFollowsTheDeviceFeatures() {
        // Leanback with a TV mode gives AndroidTv; without leanback, a TV mode gives STB even with
        // a touchscreen, and no touchscreen gives STB even in normal mode.
        assertEquals(DeviceType.AndroidTv, device(leanback = true, touchscreen = false, television = true))
        assertEquals(DeviceType.STB, device(leanback = false, touchscreen = true, television = true))
        assertEquals(DeviceType.STB, device(leanback = false, touchscreen = false, television = false))
        // Only a touchscreen in normal mode without leanback gives Other.
        assertEquals(DeviceType.Other, device(leanback = false, touchscreen = true, television = false))
    }
}
