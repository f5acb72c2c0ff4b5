/*
 * Builds the Retrofit service for the main B2C API from a named OkHttp builder that carries
 * logging, a 10-second call timeout and the multibound interceptors. The service provider then
 * adds the auth token interceptor and binds the client to the B2C base URL, with RxJava2 call
 * adapters and a Gson that has custom Long and Boolean adapters.
 */
package com.lorranix.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lorranix.core.EndpointConfig
import com.lorranix.omegatvb2c.data.api.BooleanTypeAdapter
import com.lorranix.omegatvb2c.data.api.LongTypeAdapter
import com.lorranix.data.api.service.ApiB2CService
import com.lorranix.session.AuthTokenInterceptor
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
 * The B2C API client; its builder and logger are named "b2c_api" apart from the other HTTP clients'.
 */
@Module
class ApiB2CModule {

    @Provides
    fun provideApiB2CService(
        @Named("b2c_api") okHttpClientBuilder: OkHttpClient.Builder,
        authTokenInterceptor: AuthTokenInterceptor,
        endpointConfig: EndpointConfig
    ): ApiB2CService {

        // Added after the logging interceptor, so it runs second among the application
        // interceptors. Each injection gets a new builder from the unscoped provider below.
        okHttpClientBuilder.addInterceptor(authTokenInterceptor)

        val client = okHttpClientBuilder.build()
        // Long::class.java and Boolean::class.java are the primitive long and boolean classes.
        // These adapters therefore apply to non-null Long and Boolean fields, not to nullable
        // Long? or Boolean? ones.
        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(Long::class.java, LongTypeAdapter())
            .registerTypeAdapter(Boolean::class.java, BooleanTypeAdapter())
            .create()

        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(endpointConfig.b2cUrl)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()


        return retrofit.create(ApiB2CService::class.java)
    }

    @Provides
    @Named("b2c_api")
    fun provideOkHttpClient(
        interceptors: Set<@JvmSuppressWildcards Interceptor>,
        @Named("b2c_api") loggingInterceptor: Interceptor
    ): OkHttpClient.Builder =
        OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .callTimeout(10, TimeUnit.SECONDS).apply {
                // Network interceptors run only for calls that reach the network. They see the
                // request after every application interceptor, including the auth token one.
                networkInterceptors().addAll(interceptors)
            }

    /**
     * Logs nothing: even the response line carries the token that AuthTokenInterceptor adds to
     * the address, and the bodies the account's personal data.
     */
    @Provides
    @Named("b2c_api")
    fun provideHttpInterceptor(): Interceptor =
        HttpLoggingInterceptor(ApiLogger).setLevel(HttpLoggingInterceptor.Level.NONE)
}
