/*
 * Exposes logging out as a Completable that clears the session when subscribed to.
 */
package com.lorranix.domain.usecases

import com.lorranix.session.B2CSessionManager
import io.reactivex.Completable
import javax.inject.Inject

class LogOutUseCase @Inject constructor(private val sessionManager: B2CSessionManager) {
    fun logOut(): Completable {
        // fromAction delays clearSession until subscription, so nothing happens unless the result
        // is subscribed. Each subscription clears the session again.
        return Completable.fromAction {
            sessionManager.clearSession()
        }
    }

}
