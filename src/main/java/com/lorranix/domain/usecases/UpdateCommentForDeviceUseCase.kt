/*
 * Forwards a device and its new comment to DeviceRepository.updateComment and returns that call's
 * result unchanged.
 */
package com.lorranix.domain.usecases

import com.lorranix.repositories.DeviceRepository
import com.lorranix.mapper.Device
import javax.inject.Inject

class UpdateCommentForDeviceUseCase @Inject constructor(private val deviceRepository: DeviceRepository) {
    fun updateComment(device: Device, comment: String) =
        deviceRepository.updateComment(device, comment)
}
