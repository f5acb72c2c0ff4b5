package com.lorranix.omegatv.auth.di

import com.lorranix.core.EndpointConfig
import com.lorranix.omegatv.auth.data.api.service.AuthService
import com.lorranix.omegatv.auth.data.api.interceptors.AuthInterceptor
import com.lorranix.omegatv.auth.device.UserAgentProvider
import com.lorranix.omegatv.auth.domain.internal.AccessTokenManager
import f.a.a_2
import io.reactivex.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class AuthNetworkModule {

    internal fun authHttpLoggingInterceptor(): HttpLoggingInterceptor {
        // BODY level hands headers and full bodies of every request and response to this logger.
        return HttpLoggingInterceptor { message: String ->
            a_2.a("AUTH -> HTTP")
                .a(message)
        }
            .setLevel(HttpLoggingInterceptor.Level.BODY)
    }

    internal fun provideAuthService(
        okHttpClient: OkHttpClient,
        endpointConfig: EndpointConfig
    ): AuthService {
        return Retrofit.Builder()
            .baseUrl(endpointConfig.baseUrl)
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AuthService::class.java)
    }

    internal fun provideAuthOkHttpClient(
        userAgentProvider: UserAgentProvider,
        accessTokenManager: AccessTokenManager,
        httpLoggingInterceptor: HttpLoggingInterceptor,
        debugNetworkInterceptors: Set<@JvmSuppressWildcards Interceptor>
    ): OkHttpClient {
        // Application interceptors run in the order added. The logger therefore sees the
        // User-Agent set by AuthInterceptor, and the debug interceptors run after the logger.
        return OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(userAgentProvider, accessTokenManager))
            .addInterceptor(httpLoggingInterceptor)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .apply {
                // An empty set adds nothing.
                interceptors().addAll(debugNetworkInterceptors)
            }
            .build()
    }
}
