/*
 * Device calls as Rx streams: one fetch of an activation code, and changing, deleting or unlinking
 * a device, which complete without a value.
 */
package com.lorranix.repositories

import com.lorranix.mapper.Device
import com.lorranix.mapper.DeviceActivationCode
import io.reactivex.Completable
import io.reactivex.Single

interface DeviceRepository {
    fun getDeviceActivationCode(): Single<DeviceActivationCode>

    fun updateComment(device: Device, comment: String): Completable

    fun deleteDevice(id: Int): Completable

    fun unlinkDevice(id: Int): Completable
}
