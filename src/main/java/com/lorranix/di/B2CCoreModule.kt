/*
 * Provides the auth token interceptor and the B2C data repositories. The interceptor wraps the
 * session manager and is consumed by both the main API and sign-in clients. The repositories draw
 * ApiB2CService from the main API client and AuthRepository from the sign-in chain, so resolving
 * any repository builds both clients.
 */
package com.lorranix.di

import com.lorranix.common.SchedulerProvider
import com.lorranix.data.api.service.ApiB2CService
import com.lorranix.omegatvb2c.data.repository.PaymentRepositoryImpl
import com.lorranix.data.repository.DeviceRepositoryImpl
import com.lorranix.data.repository.ProfileRepositoryImpl
import com.lorranix.data.repository.SubscriptionRepositoryImpl
import com.lorranix.data.repository.TariffRepositoryImpl
import com.lorranix.omegatvb2c.data.storage.SharedPrefApi
import com.lorranix.repositories.AuthRepository
import com.lorranix.repositories.DeviceRepository
import com.lorranix.omegatvb2c.domain.repositories.PaymentRepository
import com.lorranix.repositories.SubscriptionRepository
import com.lorranix.repositories.TariffRepository
import com.lorranix.repositories.UserRepository
import com.lorranix.session.AuthTokenInterceptor
import com.lorranix.session.B2CSessionManager
import dagger.Module
import dagger.Provides

@Module
class B2CCoreModule {

    /**
     * Unscoped, so each of the two clients gets its own interceptor instance around the injected
     * session manager.
     */
    @Provides
    fun provideAuthTokenInterceptor(sessionManager: B2CSessionManager): AuthTokenInterceptor =
        AuthTokenInterceptor(sessionManager)

    /**
     * All five repository providers take the session manager, AuthRepository, ApiB2CService and
     * scheduler provider. Each provider is unscoped, so every injection builds a new repository.
     */
    @Provides
    fun provideSubscriptionRepository(
        b2CSessionManager: B2CSessionManager, authRepository: AuthRepository,
        apiB2CService: ApiB2CService, rxSchedulerProvider: SchedulerProvider
    ): SubscriptionRepository =
        SubscriptionRepositoryImpl(b2CSessionManager, authRepository, apiB2CService, rxSchedulerProvider)

    /**
     * SharedPrefApi is passed before the scheduler provider, in a different order from these
     * parameters; keep the call matched to TariffRepositoryImpl's constructor.
     */
    @Provides
    fun provideTariffRepository(
        b2CSessionManager: B2CSessionManager, authRepository: AuthRepository,
        apiB2CService: ApiB2CService, rxSchedulerProvider: SchedulerProvider,
        sharedPrefApi: SharedPrefApi
    ): TariffRepository =
        TariffRepositoryImpl(b2CSessionManager, authRepository, apiB2CService, sharedPrefApi, rxSchedulerProvider)

    @Provides
    fun providePaymentRepository(
        b2CSessionManager: B2CSessionManager, authRepository: AuthRepository,
        apiB2CService: ApiB2CService, rxSchedulerProvider: SchedulerProvider
    ): PaymentRepository =
        PaymentRepositoryImpl(b2CSessionManager, authRepository, apiB2CService, rxSchedulerProvider)

    @Provides
    fun provideDeviceRepository(
        b2CSessionManager: B2CSessionManager, authRepository: AuthRepository,
        apiB2CService: ApiB2CService, rxSchedulerProvider: SchedulerProvider
    ): DeviceRepository =
        DeviceRepositoryImpl(b2CSessionManager, authRepository, apiB2CService, rxSchedulerProvider)

    /**
     * Takes the same four dependencies with ApiB2CService first and is bound as UserRepository.
     */
    @Provides
    fun provideProfileRepository(
        apiB2CService: ApiB2CService, rxSchedulerProvider: SchedulerProvider,
        authRepository: AuthRepository, b2CSessionManager: B2CSessionManager
    ): UserRepository =
        ProfileRepositoryImpl(apiB2CService, rxSchedulerProvider, authRepository, b2CSessionManager)
}
