/*
 * Callback contract for screens that react when the user asks to unbind a specific device.
 */
package com.lorranix.omegatv.auth.ui.b2c.changetariff

import com.lorranix.mapper.Device

interface UnbindDeviceHandler {
    fun onUnbindClick(device: Device)
}
