/*
 * Wires the sign-in chain. A named OkHttp builder with the auth token interceptor, BASIC logging,
 * 5-second timeouts and the multibound interceptors is built into a Retrofit AuthB2CService.
 * AuthRepositoryImpl wraps that service with the scheduler provider, and PhoneAuthMethod combines
 * the repository with the session manager.
 */
package com.lorranix.di

import com.lorranix.common.SchedulerProvider
import com.lorranix.core.EndpointConfig
import com.lorranix.domain.PhoneAuthMethod
import com.lorranix.data.api.service.AuthB2CService
import com.lorranix.data.repository.AuthRepositoryImpl
import com.lorranix.repositories.AuthRepository
import com.lorranix.session.AuthTokenInterceptor
import com.lorranix.session.B2CSessionManager
import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Named
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The B2C sign-in client; its builder and logger are named "b2c_auth" apart from the other HTTP
 * clients'.
 */
@Module
class AuthB2CModule {

    @Provides
    fun providePhoneAuth(authRepository: AuthRepository, sessionManager: B2CSessionManager): PhoneAuthMethod =
        PhoneAuthMethod(authRepository, sessionManager)

    @Provides
    fun provideAuthRepository(
        authB2CService: AuthB2CService, rxSchedulerProvider: SchedulerProvider
    ): AuthRepository = AuthRepositoryImpl(authB2CService, rxSchedulerProvider)

    @Provides
    fun provideAuthService(
        @Named("b2c_auth") okHttpClientBuilder: OkHttpClient.Builder,
        endpointConfig: EndpointConfig
    ): AuthB2CService {

        val client = okHttpClientBuilder.build()
        // Uses a default Gson, so the Long and Boolean adapters of the main API client do not
        // apply to sign-in responses.
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(endpointConfig.b2cUrl)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return retrofit.create(AuthB2CService::class.java)
    }

    /**
     * The auth token interceptor is added before logging, so the logged request line already
     * carries whatever the token interceptor adds. The 5-second call timeout bounds the whole
     * call, so connect and read together cannot exceed 5 seconds even though each has its own
     * 5-second limit.
     */
    @Provides
    @Named("b2c_auth")
    fun provideOkHttpClient(
        authTokenInterceptor: AuthTokenInterceptor,
        @Named("b2c_auth") b2cLoggingInterceptor: Interceptor,
        interceptors: Set<@JvmSuppressWildcards Interceptor>
    ): OkHttpClient.Builder =
        OkHttpClient.Builder()
            .addInterceptor(authTokenInterceptor)
            .addInterceptor(b2cLoggingInterceptor)
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .callTimeout(5, TimeUnit.SECONDS)
            .apply {
                // Unlike the main API client, the multibound set goes in as application
                // interceptors, after the token and logging ones. The logger therefore does not
                // see changes they make to the request.
                interceptors().addAll(interceptors)
            }

    /**
     * BASIC level logs only the request and response lines of the auth calls under the AUTH_B2C
     * tag; their bodies carry the phone, the code and the token.
     */
    @Provides
    @Named("b2c_auth")
    fun provideB2CLoggingInterceptor(): Interceptor =
        HttpLoggingInterceptor(AuthLogger).setLevel(HttpLoggingInterceptor.Level.BASIC)
}
