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

class AppAuthModule {


    fun provideSessionManager(
        authConfig: AuthConfig,
        schedulerProvider: SchedulerProvider,
        preferenceStore: PreferenceStore
    ): SessionManager = SessionManager(authConfig, schedulerProvider, preferenceStore)


    fun provideB2CSessionManager(preferenceStore: PreferenceStore): B2CSessionManager {
        return B2CSessionManager(SessionStore(preferenceStore))
    }

    fun provideSessionMonitor(
        sessionManager: SessionManager,
        schedulerProvider: SchedulerProvider
    ): SessionMonitor = SessionMonitor(sessionManager, schedulerProvider)

    fun providePreferenceStore(context: Context): PreferenceStore =
        SharedPreferenceStore(context, "SessionStore")
}
