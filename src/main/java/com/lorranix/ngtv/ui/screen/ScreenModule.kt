/*
 * Dagger module that builds the playback screen's presenter, playback state overlay, playback
 * controller and formatter. ScreenPresenter and StateViewPresenter are singletons, while
 * PlaybackController and ScreenFormatter are created anew each time they are injected. The single
 * StateViewPresenter is exposed under both of its ScreenContract.PlaybackState interfaces, so
 * every consumer of either interface shares the same object.
 */
package com.lorranix.ngtv.ui.screen

import com.lorranix.common.SchedulerProvider
import com.lorranix.common.android.ConnectionChecker
import com.lorranix.common.android.ResourceProvider
import com.lorranix.common.config.ConfigStore
import com.lorranix.core.AuthConfig
import com.lorranix.core.SessionManager
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.common.ContentActionContract
import com.lorranix.ngtv.common.SettingsContract2
import com.lorranix.ngtv.common.TimeshiftContract
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import com.lorranix.ngtv.domain.catchup.CatchUpManager
import com.lorranix.ngtv.domain.epg.EpgHolder
import com.lorranix.ngtv.ui.screen.debugview.ScreenFormatter
import com.lorranix.ngtv.ui.screen.playback.PlaybackController
import com.lorranix.ngtv.ui.screen.stateview.StateViewPresenter
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
open class ScreenModule {

    /**
     * A single presenter per component, built from the injected collaborators passed positionally
     * in the constructor's order. Reordering the parameters of ScreenPresenter requires matching
     * this call.
     */
    @Provides
    @Singleton
    open fun provideScreenPresenter(
        channelsInteractor: MainScreenContract.ChannelListView,
        timeshiftInteractor: TimeshiftContract.Interactor,
        catchUpManager: CatchUpManager,
        epgHolder: EpgHolder,
        schedulerProvider: SchedulerProvider,
        parentalControlManager: ContentActionContract.ContentActions,
        sharedPrefManager: SettingsContract2.PlayerSettings,
        sessionManager: SessionManager,
        authConfig: AuthConfig,
        deviceConfig: ConfigStore,
        appAnalytics: AppAnalytics

    ): ScreenContract.Presenter =
        ScreenPresenter(
            channelsInteractor,
            timeshiftInteractor,
            catchUpManager,
            epgHolder,
            schedulerProvider,
            parentalControlManager,
            sharedPrefManager,
            sessionManager,
            authConfig,
            deviceConfig,
            appAnalytics
        )

    /**
     * This binding and the listener binding below both resolve through the same
     * StateViewPresenter provider.
     */
    @Provides
    fun providePlaybackErrorSolver(playbackStatePresenter: StateViewPresenter): ScreenContract.PlaybackState.ActivatePromoContract =
        playbackStatePresenter

    /**
     * Returns the scoped StateViewPresenter cast to its InfoContract view. Without a scope of its
     * own, this binding still yields the singleton because the presenter it receives is one.
     */
    @Provides
    fun providePlaybackStateListener(playbackStatePresenter: StateViewPresenter): ScreenContract.PlaybackState.InfoContract =
        playbackStatePresenter

    /**
     * One instance, so the overlay the screen binds is the one the playback controller feeds.
     */
    @Provides
    @Singleton
    fun providePlaybackStatePresenter(
        connectionChecker: ConnectionChecker,
        resourceProvider: ResourceProvider
    ): StateViewPresenter =
        StateViewPresenter(connectionChecker, resourceProvider)

    /**
     * Unscoped, so each injection site receives its own controller built from the shared
     * scheduler, EPG, timeshift and connection dependencies.
     */
    @Provides
    fun providePlaybackController(
        schedulerProvider: SchedulerProvider,
        epgHolder: EpgHolder,
        timeshiftInteractor: TimeshiftContract.Interactor,
        connectionChecker: ConnectionChecker
    ): PlaybackController =
        PlaybackController(
            schedulerProvider, epgHolder, timeshiftInteractor, connectionChecker
        )

    /**
     * Unscoped like the controller: each request builds a new formatter around the injected
     * analytics instance.
     */
    @Provides
    fun provideScreenFormatter(appAnalytics: AppAnalytics): ScreenFormatter {
        return ScreenFormatter(appAnalytics)
    }

}
