/*
 * Builds the app's analytics object with a Firebase logger attached. The same object is also
 * exposed as AnalyticsManager. Neither provider is scoped, so each injection runs
 * provideAnalyticsLogger again and gets its own AppAnalytics and Firebase logger.
 */
package com.lorranix.ngtv.di.application

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.lorranix.ngtv.AppConfig
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import com.lorranix.tools.analytics.AnalyticsManager
import com.lorranix.tools.analytics.firebase.FirebaseAnalyticsLogger
import dagger.Module
import dagger.Provides

@Module
class AnalyticsModule {
    /**
     * Only rebinds the type, so requests for AnalyticsManager reach the AppAnalytics provider
     * below.
     */
    @Provides
    fun provideAnalytics(appAnalytics: AppAnalytics): AnalyticsManager = appAnalytics

    @Provides
    fun provideAnalyticsLogger(
        appContext: Context,
        sharedPrefManager: SharedPrefManager,
        appConfig: AppConfig,
    ): AppAnalytics {
        val firebaseAnalytics = FirebaseAnalyticsLogger(
            FirebaseAnalytics.getInstance(
                appContext
            )
        )

        val functionAnalyticsLogger = AppAnalytics(
            appContext = appContext,
            sharedPrefManager = sharedPrefManager,
            userId = "test",
            appConfig = appConfig,
        )

        // The Firebase logger is attached with addLogger before the object is returned, so every
        // consumer gets it already wired.
        functionAnalyticsLogger.addLogger(firebaseAnalytics)
        return functionAnalyticsLogger
    }
}
