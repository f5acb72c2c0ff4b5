/*
 * Runs the phone sign-in calls on the io scheduler, unwraps each answer with convertToSuccess and
 * keeps one string of it: checkin yields the temporary id that activate needs along with the code
 * the user received, while activate and refreshToken yield the token. refreshToken signs in again
 * from the phone number alone, with no code.
 */
package com.lorranix.data.repository

import com.lorranix.common.SchedulerProvider
import com.lorranix.data.api.service.AuthB2CService
import com.lorranix.data.transform.convertToSuccess
import com.lorranix.repositories.AuthRepository
import io.reactivex.Single

class AuthRepositoryImpl(
    private val authB2CService: AuthB2CService,
    private val schedulerProvider: SchedulerProvider
) : AuthRepository {

    override fun checkin(phone: Long): Single<String> =
        authB2CService.checkin(phone).convertToSuccess()
            .subscribeOn(schedulerProvider.io())
            .map { it.tempId }

    override fun activate(code: Int, tempId: String): Single<String> =
        authB2CService.activate(code, tempId).convertToSuccess()
            .subscribeOn(schedulerProvider.io())
            .map { it.token }

    override fun refreshToken(phone: Long): Single<String> =
        authB2CService.signIn(phone).convertToSuccess()
            .subscribeOn(schedulerProvider.io())
            .map { it.token }
}
