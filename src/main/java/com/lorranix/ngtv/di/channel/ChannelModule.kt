/*
 * Provides the channel list presenter and its metadata repository as singletons.
 * MetadataChannelRepository wraps AppDatabase, and ChannelsPresenter takes it along with the
 * player view, the source manager, ChannelsUseCase and the settings. Consumers receive the
 * presenter only as MainScreenContract.ChannelListView, so AppModule's InfoTelecastPresenter holds
 * this same instance.
 */
package com.lorranix.ngtv.di.channel

import com.lorranix.common.SchedulerProvider
import com.lorranix.common.android.ResourceProvider
import com.lorranix.ngtv.common.DataSourceContract
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.common.SourceContract
import com.lorranix.ngtv.data.database.db.AppDatabase
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import com.lorranix.ngtv.data.repository.metadatachannel.MetadataChannelRepository
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import com.lorranix.ngtv.domain.channels.ChannelsPresenter
import com.lorranix.ngtv.domain.playlist.ChannelsUseCase
import com.lorranix.ngtv.feature.CatchUpChecker
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * The channel list: one presenter that the screen, the menu, the selector and catch-up share.
 */
@Module
class ChannelModule {

    /**
     * The ten arguments are passed by position, so their order here must match ChannelsPresenter's
     * constructor. SharedPrefManager comes in directly rather than through a settings interface.
     */
    @Provides
    @Singleton
    fun createChannel(
        view: MainScreenContract.PlayerView,
        channelRepository: MetadataChannelRepository,
        router: DataSourceContract.VideoPlayback,
        userSession: SourceContract.SourceManager,
        channelsUseCase: ChannelsUseCase,
        resources: ResourceProvider,
        schedulerProvider: SchedulerProvider,
        settings: SharedPrefManager,
        userProperties: AppAnalytics,
        catchUpChecker: CatchUpChecker
    ): MainScreenContract.ChannelListView = ChannelsPresenter(
        view, channelRepository, router, userSession, channelsUseCase, resources, schedulerProvider, settings,
        userProperties, catchUpChecker
    )

    /**
     * One repository per component, so the presenter and any other user go through the same
     * database wrapper.
     */
    @Provides
    @Singleton
    fun createMetadataRepository(appDatabase: AppDatabase): MetadataChannelRepository =
        MetadataChannelRepository(appDatabase)
}
