/*
 * Dagger module that builds the channel menu's interactor and presenter. The interactor is built
 * from the channel list, video playback, timeshift, catch-up, EPG, scheduler and analytics
 * dependencies. Dagger then passes that interactor into the presenter provider, together with
 * content actions, settings, scheduler and analytics. Callers get the presenter as
 * MainScreenContract.NavigationDrawerView.
 */
package com.lorranix.ngtv.ui.channelmenu

import com.lorranix.common.SchedulerProvider
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.common.DataSourceContract
import com.lorranix.ngtv.common.ContentActionContract
import com.lorranix.ngtv.common.TimeshiftContract
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import com.lorranix.ngtv.domain.catchup.CatchUpManager
import com.lorranix.ngtv.domain.epg.EpgHolder
import com.lorranix.ngtv.ui.homemenu.settings.SettingsContract
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Both bindings are singletons, so every injection site shares one interactor and one presenter.
 */
@Module
class ChannelMenuModule {

    /**
     * Dagger matches each parameter by its declared type, not its name. The arguments are passed
     * by position, so their order must follow ChannelMenuInteractor's constructor. The inferred
     * return type is ChannelMenuInteractor, which is the key the presenter provider below asks
     * for.
     */
    @Provides
    @Singleton
    fun provideInteractor(channelsInteractor: MainScreenContract.ChannelListView,
                          epgInteractor: DataSourceContract.VideoPlayback,
                          timeshiftInteractor: TimeshiftContract.Interactor,
                          catchUpManager: CatchUpManager,
                          epgHolder: EpgHolder,
                          schedulerProvider: SchedulerProvider,
                          appAnalytics: AppAnalytics) = ChannelMenuInteractor(
            channelsInteractor,
            epgInteractor,
            timeshiftInteractor,
            catchUpManager,
            epgHolder,
            schedulerProvider,
            appAnalytics
    )

    /**
     * The cast makes the binding's key MainScreenContract.NavigationDrawerView. Without it the
     * inferred return type is the concrete class, and requests for the contract would find no
     * binding.
     */
    @Provides
    @Singleton
    fun provideChannelMenuPresenter(channelMenuInteractor: ChannelMenuInteractor,
                              parentalControlManager: ContentActionContract.ContentActions,
                              settingsInteractor: SettingsContract.SettingsInteractor,
                              schedulerProvider: SchedulerProvider,
                              appAnalytics: AppAnalytics) = ChannelMenuPresenter(
            channelMenuInteractor,
            parentalControlManager,
            settingsInteractor,
            schedulerProvider,
            appAnalytics
    ) as MainScreenContract.NavigationDrawerView
}
