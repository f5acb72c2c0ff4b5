/*
 * Registers the authentication layer with Dagger, making each object a singleton. The
 * Authenticator relies on an AuthRequestCreator, an AccessTokenManager and an ApiAnswerCache, and
 * the request creator draws on device identity and stored preferences. The access token is saved
 * as a serialized AccessToken in one SharedPreferences store, and API answers go to a second
 * store. Both stores have the same type, so @Named qualifiers keep them apart.
 */
package com.lorranix.omegatv.auth.di

import android.content.Context
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.persistence.PreferenceStore
import com.lorranix.common.persistence.PreferenceStoreStrategy
import com.lorranix.common.persistence.SharedPreferenceStore
import com.lorranix.core.AuthConfig
import com.lorranix.omegatv.auth.data.api.service.AuthService
import com.lorranix.omegatv.auth.data.storage.ApiAnswerCache
import com.lorranix.omegatv.auth.data.storage.AuthPreferences
import com.lorranix.omegatv.auth.device.DeviceIdentifierProvider
import com.lorranix.omegatv.auth.device.MacAddressReader
import com.lorranix.omegatv.auth.device.UserAgentProvider
import com.lorranix.omegatv.auth.domain.AuthRequestCreator
import com.lorranix.omegatv.auth.domain.Authenticator
import com.lorranix.omegatv.auth.domain.internal.AccessToken
import com.lorranix.omegatv.auth.domain.internal.AccessTokenManager
import com.lorranix.omegatv.auth.domain.stb.STBUniqProvider
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton

@Module
class AuthOmegaTvModule {

    @Provides
    @Singleton
    internal fun provideAuthenticator(
        schedulerProvider: SchedulerProvider,
        accessTokenManager: AccessTokenManager,
        authRequestCreator: AuthRequestCreator,
        authConfig: AuthConfig,
        apiAnswerCache: ApiAnswerCache
    ): Authenticator {
        // apiAnswerCache is passed third, ahead of authRequestCreator, which is not this method's
        // parameter order; the types differ, so a swap fails to compile instead of misbinding.
        return Authenticator(
            schedulerProvider,
            accessTokenManager,
            apiAnswerCache,
            authRequestCreator,
            authConfig
        )
    }

    @Provides
    @Singleton
    internal fun authRequestCreator(
        authConfig: AuthConfig,
        authService: AuthService,
        deviceIdentifierProvider: DeviceIdentifierProvider,
        userAgentProvider: UserAgentProvider,
        accessTokenManager: AccessTokenManager,
        stbUniqProvider: STBUniqProvider,
        macProvider: MacAddressReader,
        authPreferences: AuthPreferences
    ): AuthRequestCreator {
        // Every provider here is @Singleton, so the MacAddressReader, AccessTokenManager and
        // AuthPreferences passed in are the same instances that DeviceIdentifierProvider and
        // Authenticator receive.
        return AuthRequestCreator(
            authConfig,
            authService,
            deviceIdentifierProvider,
            userAgentProvider,
            accessTokenManager,
            stbUniqProvider,
            macProvider,
            authPreferences
        )
    }

    @Provides
    @Singleton
    internal fun provideAuthPreferences(context: Context): AuthPreferences {
        return AuthPreferences(context)
    }

    @Provides
    @Singleton
    internal fun deviceIdentifierProvider(
        context: Context,
        authConfig: AuthConfig,
        macProvider: MacAddressReader,
        authPreferences: AuthPreferences
    ): DeviceIdentifierProvider {
        return DeviceIdentifierProvider(context, authConfig, macProvider, authPreferences)
    }

    @Provides
    @Singleton
    internal fun provideMacProvider(
        context: Context
    ): MacAddressReader {
        return MacAddressReader(context)
    }

    @Provides
    @Singleton
    internal fun accessTokenManager(
        preferenceStoreStrategy: PreferenceStoreStrategy<AccessToken>
    ): AccessTokenManager {
        // The manager reaches its AccessToken only through the strategy, so the two providers
        // below decide where the token is stored.
        return AccessTokenManager(preferenceStoreStrategy)
    }


    @Provides
    @Singleton
    internal fun providePreferenceStore(
        @Named(AUTH_PREF_NAME) preferenceStore: PreferenceStore
    ): PreferenceStoreStrategy<AccessToken> {
        // Tokens go through AccessTokenSerializer and are stored under KEY_AUTH in the
        // "SessionPreferences" store.
        return PreferenceStoreStrategy(
            preferenceStore,
            AccessToken.AccessTokenSerializer(),
            KEY_AUTH
        )
    }

    @Provides
    @Singleton
    @Named(AUTH_PREF_NAME)
    internal fun preferenceStore(context: Context): PreferenceStore {
        return SharedPreferenceStore(context, AUTH_PREF_NAME)
    }

    @Provides
    @Singleton
    @Named(API_ANSWER_PREF_NAME)
    internal fun preferenceApiAnswerStore(context: Context): PreferenceStore {
        // The file name is a literal that equals API_ANSWER_PREF_NAME, so renaming the constant
        // changes only the qualifier, not where the data lives.
        return SharedPreferenceStore(context, "OmegaApiAnswerStore")
    }

    @Provides
    @Singleton
    internal fun apiAnswerCache(@Named(API_ANSWER_PREF_NAME) preferenceStore: PreferenceStore): ApiAnswerCache {
        return ApiAnswerCache(preferenceStore)
    }

    companion object {
        private const val AUTH_PREF_NAME = "SessionPreferences"
        private const val API_ANSWER_PREF_NAME = "OmegaApiAnswerStore"
        /**
         * Renaming this key would leave tokens saved under the old key unread.
         */
        private val KEY_AUTH = "token"
    }
}
