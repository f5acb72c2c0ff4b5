/*
 * Hands the repository's device activation code request straight to callers, with no scheduler or
 * mapping added.
 */
package com.lorranix.domain.usecases

import com.lorranix.mapper.DeviceActivationCode
import com.lorranix.repositories.DeviceRepository
import io.reactivex.Single
import javax.inject.Inject

class GetDeviceActivationCodeUseCase @Inject constructor(
    private val deviceRepository: DeviceRepository
) {

    fun getDeviceActivationCode(): Single<DeviceActivationCode> = deviceRepository.getDeviceActivationCode()



}
