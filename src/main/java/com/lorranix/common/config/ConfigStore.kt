package com.lorranix.common.config

import android.content.Context
import com.lorranix.common.device.DeviceType
import com.lorranix.util.time.AndroidUtil

/**
 * What the app knows of the device it runs on, read once.
 */
class ConfigStore(context: Context) {
    private val deviceConfig = DeviceConfig(AndroidUtil.getDeviceType(context))

    fun getDeviceConfig(): DeviceConfig = deviceConfig

    class DeviceConfig(val deviceType: DeviceType)
}
