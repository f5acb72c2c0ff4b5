/*
 * Builds the playlist objects from dependencies bound elsewhere and hands them to Dagger. The
 * DownloadPlaylistResolution made by downloadPlaylistResolution is also an argument of the
 * repository provider, so Dagger builds it first. SourcesConfig and PermissionsView feed more than
 * one provider. No method has a scope, so Dagger calls the provider again on every injection and
 * each one gets a new instance.
 */
package com.lorranix.ngtv.di

import com.lorranix.common.SchedulerProvider
import com.lorranix.common.android.ConnectionChecker
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.common.PermissionResultContract.PermissionsView
import com.lorranix.ngtv.common.VideoListContract.VideoListSearch
import com.lorranix.ngtv.common.VideoListContract.VideoListLoader
import com.lorranix.ngtv.common.SettingsContract2.ProfileSettings
import com.lorranix.ngtv.common.SourceContract.SourceManager
import com.lorranix.ngtv.data.database.db.AppDatabase
import com.lorranix.ngtv.data.repository.playlist.PlaylistRepository as PlaylistRepositoryImpl
import com.lorranix.ngtv.domain.playlist.ChannelsUseCase as DownloadPlaylistManager
import com.lorranix.ngtv.domain.playlist.DownloadPlaylistResolution
import com.lorranix.ngtv.domain.playlist.SourcesConfig
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import dagger.Module
import dagger.Provides

@Module
open class PlaylistModule {
    /**
     * Callers that ask for MainScreenContract.PlayerView get the repository class imported as
     * PlaylistRepositoryImpl. The arguments are passed by position, so their order must match that
     * constructor.
     */
    @Provides
    fun provideIChannelRepository(
        appDatabase: AppDatabase,
        sharedPrefManager: ProfileSettings,
        schedulerProvider: SchedulerProvider,
        sourceManager: SourceManager,
        defaultPlaylistProvider: VideoListLoader,
        customPlaylistProvider: VideoListSearch,
        downloadPlaylistResolution: DownloadPlaylistResolution,
        sourcesConfig: SourcesConfig,
    ): MainScreenContract.PlayerView {
        return PlaylistRepositoryImpl(
            appDatabase,
            sharedPrefManager,
            schedulerProvider,
            sourceManager,
            defaultPlaylistProvider,
            customPlaylistProvider,
            downloadPlaylistResolution,
            sourcesConfig,
        )
    }

    /**
     * Combines connectivity, permission state and SourcesConfig into one object, which the
     * repository provider above receives.
     */
    @Provides
    fun downloadPlaylistResolution(
        connectionChecker: ConnectionChecker,
        permissionManager: PermissionsView,
        sourcesConfig: SourcesConfig,
    ): DownloadPlaylistResolution {
        return DownloadPlaylistResolution(
            connectionChecker,
            permissionManager,
            sourcesConfig,
        )
    }

    /**
     * ChannelsUseCase is imported under the name DownloadPlaylistManager, so this provider answers
     * requests for ChannelsUseCase. It needs only routing and permissions.
     */
    @Provides
    fun downloadPlaylistManager(
        activityRouter: ActivityRouter,
        permissionManager: PermissionsView,
    ): DownloadPlaylistManager {
        return DownloadPlaylistManager(
            activityRouter,
            permissionManager,
        )
    }
}
