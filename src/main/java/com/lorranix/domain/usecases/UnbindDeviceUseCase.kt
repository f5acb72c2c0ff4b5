/*
 * A device without a subscription is deleted, while one with a subscription is only unlinked, both
 * by id.
 */
package com.lorranix.domain.usecases

import com.lorranix.repositories.DeviceRepository
import com.lorranix.mapper.Device
import javax.inject.Inject

class UnbindDeviceUseCase @Inject constructor(private val deviceRepository: DeviceRepository) {
    fun unbind(device: Device) =
        if (device.subscription == null) deviceRepository.deleteDevice(device.id)
        else deviceRepository.unlinkDevice(device.id)
}
