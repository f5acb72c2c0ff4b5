/*
 * Unwraps API responses to their payload. On specific API error codes it refreshes the token,
 * saves the new session and subscribes to the original call again. Both public wrappers share this
 * path through tryHandleError and refreshToken, and the Completable variant discards the value.
 * The retry happens once, because errors from the resumed call are not handled again.
 */
package com.lorranix.repositories

import com.lorranix.data.transform.convertToSuccess
import com.lorranix.data.transform.mapper.WrapperResponse
import com.lorranix.data.transform.mapper.error.ApiException
import com.lorranix.session.B2CSession
import com.lorranix.session.B2CSessionManager
import io.reactivex.Completable
import io.reactivex.Single

open class BaseRepository(
    private val sessionManager: B2CSessionManager,
    private val authRepository: AuthRepository
    ) {

    fun <T> authenticateSingle(single: Single<WrapperResponse<T>>): Single<T> {
       return single.convertToSuccess()
                    .onErrorResumeNext { t ->
                        tryHandleError(t, single).convertToSuccess() }
    }

    fun <T> authenticateCompletable(single: Single<WrapperResponse<T>>): Completable {
        return single.convertToSuccess()
            .onErrorResumeNext { t ->
                tryHandleError(t, single).convertToSuccess() }
            .ignoreElement()
    }

    private fun <T> tryHandleError(throwable: Throwable, resumeSingle: Single<WrapperResponse<T>>): Single<WrapperResponse<T>> {
        if (throwable is ApiException) {
            // These codes call for a token refresh before the request is resumed
            when (throwable.code) {
                4011,
                4000 ->
                    return refreshToken(resumeSingle)
            }
        }

       // Every other error, including ApiExceptions with other codes, passes through unchanged.
       return Single.error(throwable)
    }

    private fun <T> refreshToken(toBeResumed: Single<WrapperResponse<T>>): Single<WrapperResponse<T>> {
        // Requires a stored session with a phone; if the session or phone is null, the !! throws a
        // NullPointerException.
        val phone = sessionManager.session?.phone!!

        return authRepository.refreshToken(phone)
            .doOnSuccess {
                val newToken = it
                saveSession(phone, newToken)
            }
            .flatMap {
                // The new token is saved in doOnSuccess first, so the session is updated before
                // the original request is subscribed again.
                toBeResumed
            }
    }

    private fun saveSession(phone: Long, token: String){
        val session = B2CSession(phone, token, System.currentTimeMillis())
        sessionManager.save(session)
    }
}
