/*
 * Wires the timeshift chain for Dagger: the client feeds the repository, the repository feeds the
 * interactor, and the interactor feeds the catch-up manager. Dagger builds them in that dependency
 * order. The interactor and the catch-up manager are singletons. The repository is unscoped, so
 * the singleton interactor keeps the one repository it was created with.
 */
package com.lorranix.ngtv.di

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.android.ResourceProvider
import com.lorranix.core.SessionManager
import com.lorranix.ngtv.api.timeshift.DefaultTimeshiftClient
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.common.NavigationContract
import com.lorranix.ngtv.common.DataSourceContract
import com.lorranix.ngtv.common.SettingsContract2
import com.lorranix.ngtv.common.SourceContract
import com.lorranix.ngtv.common.TimeshiftContract
import com.lorranix.ngtv.data.repository.timeshift.DefaultTimeshiftRepository
import com.lorranix.ngtv.domain.catchup.CatchUpManager
import com.lorranix.ngtv.domain.dialog.AppContextHolder
import com.lorranix.ngtv.domain.channels.TimeshiftInteractor
import com.lorranix.ngtv.domain.playlist.SourcesConfig

@Module
class TimeshiftModule {

    /**
     * Only the repository, the channel list, the playback source and the scheduler reach
     * TimeshiftInteractor. They are passed by position in that order, which has to match its
     * constructor.
     */
    @Provides
    @Singleton
    fun provideInteractor(
        defaultTimeshiftRepository: DefaultTimeshiftRepository,
        defaultTimeshiftClient: DefaultTimeshiftClient,
        sessionManager: SessionManager,
        schedulerProvider: SchedulerProvider,
        channelsInteractor: MainScreenContract.ChannelListView,
        epgInteractor: DataSourceContract.VideoPlayback
    ): TimeshiftContract.Interactor {
        return TimeshiftInteractor(
            defaultTimeshiftRepository,
            channelsInteractor,
            epgInteractor,
            schedulerProvider
        )
    }

    /**
     * Unscoped, so every injection of DefaultTimeshiftRepository builds a new one from the same
     * five dependencies.
     */
    @Provides
    fun provideTimeshiftRepository(
        defaultTimeshiftClient: DefaultTimeshiftClient,
        sourceManager: SourceContract.SourceManager,
        screenHelper: AppContextHolder,
        sourcesConfig: SourcesConfig,
        sessionManager: SessionManager
    ): DefaultTimeshiftRepository {
        return DefaultTimeshiftRepository(
            defaultTimeshiftClient,
            sourceManager,
            screenHelper,
            sourcesConfig,
            sessionManager
        )
    }

    /**
     * The constructor arguments are passed in a different order from this method's parameters: the
     * interactor comes first, and the navigator comes before the profile settings. Any reordering
     * must follow CatchUpManager's constructor.
     */
    @Provides
    @Singleton
    fun provideCatchUpManager(
        channelsInteractor: MainScreenContract.ChannelListView,
        timeshiftInteractor: TimeshiftContract.Interactor,
        epgInteractor: DataSourceContract.VideoPlayback,
        playbackPreferences: SettingsContract2.ProfileSettings,
        dialogManager: NavigationContract.Navigator,
        resourceProvider: ResourceProvider,
        schedulerProvider: SchedulerProvider
    ): CatchUpManager {
        return CatchUpManager(
            timeshiftInteractor,
            channelsInteractor,
            epgInteractor,
            dialogManager,
            playbackPreferences,
            resourceProvider,
            schedulerProvider
        )
    }
}
