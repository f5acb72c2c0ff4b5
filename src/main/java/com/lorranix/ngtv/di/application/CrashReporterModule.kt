/*
 * Adds a Crashlytics setup action to the set of lambdas named App.INITIALIZERS and supplies the
 * listener that finishes that setup. Providing these lambdas does no work; Crashlytics is touched
 * only when the lambdas are invoked. The start time is captured once per module instance and is
 * later written to Crashlytics.
 */
package com.lorranix.ngtv.di.application

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lorranix.ngtv.App
import com.lorranix.ngtv.AppConfig
import com.lorranix.ngtv.domain.dialog.analytics.Analytics
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoSet
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Named
import timber.log.Timber

@Module
class CrashReporterModule {
    /**
     * Formatted as month-day and time with no year, in the device's default locale, when the
     * module is constructed.
     */
    private val startAppTime =
        SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().time)

    @Provides
    @IntoSet
    @Named(App.INITIALIZERS)
    fun provideCrashlytics(
        context: Context,
        appConfig: AppConfig,
        @Named("initListener") initListener: () -> Unit,
    ): () -> Unit {
        // Collection is switched on or off from appConfig before the listener runs, so the custom
        // key and user id are set after that choice.
        return {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(appConfig.crashlyticsSetting())
            initListener.invoke()
        }
    }

    @Provides
    @Named("initListener")
    fun provideInitListener(): () -> Unit = {
        Timber.d("FirebaseCrashlytics have been success initialized ")
        Timber.d("Start App: $startAppTime")

        FirebaseCrashlytics.getInstance().setCustomKey("START_AT", startAppTime)
        FirebaseCrashlytics.getInstance().setUserId(Analytics.crashlyticsId())
    }
}
