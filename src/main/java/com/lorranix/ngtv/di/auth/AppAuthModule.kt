/*
 * Supplies session objects to Dagger. SessionManager and B2CSessionManager are built over a
 * preference store named "SessionStore". Each SessionMonitor and each store is created anew per
 * injection, but every monitor wraps the same singleton SessionManager.
 */
package com.lorranix.ngtv.di.auth

import android.content.Context
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.persistence.PreferenceStore
import com.lorranix.common.persistence.SharedPreferenceStore
import com.lorranix.core.AuthConfig
import com.lorranix.core.SessionManager
import com.lorranix.core.SessionMonitor
import com.lorranix.session.B2CSessionManager
import com.lorranix.session.SessionStore
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton

/**
 * The app's two sessions, each one instance; their store is named "SessionStore".
 */
@Module
class AppAuthModule {

    /**
     * As a singleton, this receives the store once, when it is first created.
     */
    @Provides
    @Singleton
    fun provideSessionManager(
        authConfig: AuthConfig,
        schedulerProvider: SchedulerProvider,
        @Named("SessionStore") preferenceStore: PreferenceStore
    ): SessionManager = SessionManager(authConfig, schedulerProvider, preferenceStore)

    /**
     * Wraps a store of the same name in SessionStore, so both managers are built over the
     * "SessionStore" preferences.
     */
    @Provides
    @Singleton
    fun provideB2CSessionManager(@Named("SessionStore") preferenceStore: PreferenceStore): B2CSessionManager {
        return B2CSessionManager(SessionStore(preferenceStore))
    }

    /**
     * Unscoped, so each injection gets a new monitor over the one shared SessionManager.
     */
    @Provides
    fun provideSessionMonitor(
        sessionManager: SessionManager,
        schedulerProvider: SchedulerProvider
    ): SessionMonitor = SessionMonitor(sessionManager, schedulerProvider)

    /**
     * Each call creates a new SharedPreferenceStore object, always with the name "SessionStore".
     */
    @Provides
    @Named("SessionStore")
    fun providePreferenceStore(context: Context): PreferenceStore =
        SharedPreferenceStore(context, "SessionStore")
}
