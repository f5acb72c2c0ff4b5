/*
 * Device calls of the account API, each passed through BaseRepository's authenticateSingle or
 * authenticateCompletable (built with the session manager and AuthRepository given here) and
 * subscribed on the io scheduler. The Completable calls keep none of the answer's data, only
 * whether it succeeded.
 */
package com.lorranix.data.repository

import com.lorranix.common.SchedulerProvider
import com.lorranix.data.api.service.ApiB2CService
import com.lorranix.mapper.Device
import com.lorranix.mapper.DeviceActivationCode
import com.lorranix.repositories.AuthRepository
import com.lorranix.repositories.BaseRepository
import com.lorranix.repositories.DeviceRepository
import com.lorranix.session.B2CSessionManager
import io.reactivex.Completable
import io.reactivex.Single

class DeviceRepositoryImpl(
    b2CSessionManager: B2CSessionManager,
    authRepository: AuthRepository,
    private val apiB2CService: ApiB2CService,
    private val schedulerProvider: SchedulerProvider
) : BaseRepository(b2CSessionManager, authRepository), DeviceRepository {

    /**
     * Keeps only the code string of the answer, wrapped as a DeviceActivationCode.
     */
    override fun getDeviceActivationCode(): Single<DeviceActivationCode> =
        authenticateSingle(apiB2CService.getDeviceActivationCode())
            .subscribeOn(schedulerProvider.io())
            .map { DeviceActivationCode(it.code) }

    /**
     * Of the Device only its id is sent, along with the new comment.
     */
    override fun updateComment(device: Device, comment: String): Completable =
        authenticateCompletable(apiB2CService.updateDeviceComment(device.id, comment))
            .subscribeOn(schedulerProvider.io())

    override fun deleteDevice(id: Int): Completable =
        authenticateCompletable(apiB2CService.deleteDevice(id))
            .subscribeOn(schedulerProvider.io())

    override fun unlinkDevice(id: Int): Completable =
        authenticateCompletable(apiB2CService.unlinkDevice(id))
            .subscribeOn(schedulerProvider.io())
}
