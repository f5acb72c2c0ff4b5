/*
 * Dagger wiring for the sign-in HTTP stack. The "auth" logging interceptor and the injected
 * interceptor set feed the "auth" OkHttpClient, which Retrofit wraps into an AuthService against
 * the configured base URL. AuthInterceptor runs first, so the logger and the extra interceptors
 * receive the rewritten request.
 */
package com.lorranix.omegatv.auth.di

import com.lorranix.core.EndpointConfig
import com.lorranix.omegatv.auth.data.api.service.AuthService
import com.lorranix.omegatv.auth.data.api.interceptors.AuthInterceptor
import com.lorranix.omegatv.auth.device.UserAgentProvider
import com.lorranix.omegatv.auth.domain.internal.AccessTokenManager
import dagger.Module
import dagger.Provides
import io.reactivex.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Named

/**
 * The operator sign-in client; its logger and client are named "auth" apart from the other HTTP
 * clients' ones.
 */
@Module
class AuthNetworkModule {

    @Provides
    @Named("auth")
    internal fun authHttpLoggingInterceptor(): HttpLoggingInterceptor {
        // BASIC level hands only the request and response lines to this logger: the headers and
        // bodies carry the token and the device's identifiers.
        return HttpLoggingInterceptor { message: String ->
            Timber.tag("AUTH -> HTTP")
                .d(message)
        }
            .setLevel(HttpLoggingInterceptor.Level.BASIC)
    }

    @Provides
    internal fun provideAuthService(
        @Named("auth") okHttpClient: OkHttpClient,
        endpointConfig: EndpointConfig
    ): AuthService {
        // Gson maps the bodies. createWithScheduler makes each returned Rx type subscribe on
        // Schedulers.io(), so callers need no subscribeOn of their own.
        return Retrofit.Builder()
            .baseUrl(endpointConfig.baseUrl)
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AuthService::class.java)
    }

    @Provides
    @Named("auth")
    internal fun provideAuthOkHttpClient(
        userAgentProvider: UserAgentProvider,
        accessTokenManager: AccessTokenManager,
        @Named("auth") httpLoggingInterceptor: HttpLoggingInterceptor,
        debugNetworkInterceptors: Set<@JvmSuppressWildcards Interceptor>
    ): OkHttpClient {
        // Application interceptors run in insertion order: AuthInterceptor, then the logger, then
        // the injected set.
        return OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(userAgentProvider, accessTokenManager))
            .addInterceptor(httpLoggingInterceptor)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .apply {
                // The injected set joins the application interceptors after the logger; an empty
                // set adds nothing.
                interceptors().addAll(debugNetworkInterceptors)
            }
            .build()
    }
}
