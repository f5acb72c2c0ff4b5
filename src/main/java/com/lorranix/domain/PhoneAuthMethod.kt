package com.lorranix.domain

import com.lorranix.repositories.AuthRepository
import com.lorranix.session.B2CSession
import com.lorranix.session.B2CSessionManager
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Signs the B2C account in by phone: login sends a code to the phone, sendCode returns it and
 * saves the session.
 */
class PhoneAuthMethod(
    private val authRepository: AuthRepository,
    private val sessionManager: B2CSessionManager
) {
    private var phone: Long = 0
    private var tempId: String? = null

    fun hasSession(): Boolean = sessionManager.session != null

    fun login(phone: Long): Completable =
        authRepository.checkin(phone)
            .doOnSuccess {
                this.phone = phone
                tempId = it
            }
            .ignoreElement()

    /**
     * Fails with IllegalStateException when no code was asked for.
     */
    fun sendCode(code: Int): Completable = Single.defer {
        val attempt = tempId ?: throw IllegalStateException("No code was sent")
        authRepository.activate(code, attempt)
    }
        .doOnSuccess { token -> sessionManager.save(B2CSession(phone, token, System.currentTimeMillis())) }
        .ignoreElement()
}
