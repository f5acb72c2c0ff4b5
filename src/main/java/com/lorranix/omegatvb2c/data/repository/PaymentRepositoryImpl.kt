/*
 * Implements PaymentRepository on top of BaseRepository.
 */
package com.lorranix.omegatvb2c.data.repository

import com.lorranix.common.SchedulerProvider
import com.lorranix.data.api.service.ApiB2CService
import com.lorranix.omegatvb2c.domain.repositories.PaymentRepository
import com.lorranix.repositories.AuthRepository
import com.lorranix.repositories.BaseRepository
import com.lorranix.session.B2CSessionManager

/**
 * BaseRepository receives the B2C session manager and the auth repository.
 */
class PaymentRepositoryImpl(
    b2CSessionManager: B2CSessionManager,
    authRepository: AuthRepository,
    apiB2CService: ApiB2CService,
    schedulerProvider: SchedulerProvider
) : BaseRepository(b2CSessionManager, authRepository), PaymentRepository
