package com.lorranix.omegatv.auth.domain.model

import android.os.Build

/**
 * The hardware description sent, as JSON, in the hwId header.
 */
class DeviceInfo(
    val manufacturer: String,
    val model: String,
    val device: String,
    val osVersion: String
) {
    companion object {
        @JvmStatic
        fun create() = DeviceInfo(Build.MANUFACTURER, Build.MODEL, Build.DEVICE, Build.VERSION.RELEASE)
    }
}
