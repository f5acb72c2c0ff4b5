/*
 * Loads the current user's profile from the API and converts the response into a User. The call is
 * wrapped by the base repository's authentication handling and subscribed on the background
 * scheduler.
 */
package com.lorranix.data.repository

import com.lorranix.common.SchedulerProvider
import com.lorranix.data.api.service.ApiB2CService
import com.lorranix.mapper.User
import com.lorranix.mapper.toUser
import com.lorranix.repositories.AuthRepository
import com.lorranix.repositories.BaseRepository
import com.lorranix.repositories.UserRepository
import com.lorranix.session.B2CSessionManager
import io.reactivex.Single

/**
 * The auth repository and session manager go only to BaseRepository; this class keeps just the API
 * service and the scheduler.
 */
class ProfileRepositoryImpl constructor(private val apiService: ApiB2CService,
                                        private val schedulerProvider: SchedulerProvider,
                                        authRepository: AuthRepository,
                                        sessionManager: B2CSessionManager) : BaseRepository(sessionManager, authRepository), UserRepository {
    override fun getUserInfo(): Single<User> {
        // subscribeOn sets where the chain is subscribed; choosing the thread that observes the
        // result is left to callers.
        return authenticateSingle(apiService.getUserInfo())
                .subscribeOn(schedulerProvider.backgroundThread())
                .map { it.toUser() }
    }
}
