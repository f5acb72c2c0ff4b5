/*
 * Builds a PlayerView for Dagger through PlaylistModule.provideIChannelRepository, which needs
 * eight dependencies. The constructor only stores the module and eight providers; get() goes to
 * provideDatabaseService, which reads every provider once and hands the values to the static
 * proxyDatabaseService. That method forwards them to the module and rejects a null result. Nothing
 * is cached, so each get() resolves all eight providers and calls the module again.
 */
package com.lorranix.ngtv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.lorranix.common.SchedulerProvider;
import com.lorranix.ngtv.common.MainScreenContract.PlayerView;
import com.lorranix.ngtv.common.SettingsContract2.ProfileSettings;
import com.lorranix.ngtv.common.SourceContract.SourceManager;
import com.lorranix.ngtv.common.VideoListContract.VideoListLoader;
import com.lorranix.ngtv.common.VideoListContract.VideoListSearch;
import com.lorranix.ngtv.data.database.db.AppDatabase;
import com.lorranix.ngtv.domain.playlist.DownloadPlaylistResolution;
import com.lorranix.ngtv.domain.playlist.SourcesConfig;
import javax.inject.Provider;

public final class DatabaseServiceFactory implements Factory<PlayerView> {
  private final PlaylistModule module;

  /**
   * The fields' types, not their names, decide which module parameter each feeds: userDaoProvider
   * yields ProfileSettings, analyticsProvider a SchedulerProvider, dataSourceProvider a
   * SourceManager, cacheProvider a VideoListLoader, storageProvider a VideoListSearch,
   * useCaseProvider a DownloadPlaylistResolution and repositoryProvider a SourcesConfig.
   */
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<ProfileSettings> userDaoProvider;

  private final Provider<SchedulerProvider> analyticsProvider;

  private final Provider<SourceManager> dataSourceProvider;

  private final Provider<VideoListLoader> cacheProvider;

  private final Provider<VideoListSearch> storageProvider;

  private final Provider<DownloadPlaylistResolution> useCaseProvider;

  private final Provider<SourcesConfig> repositoryProvider;

  public DatabaseServiceFactory(
      PlaylistModule module,
      Provider<AppDatabase> databaseProvider,
      Provider<ProfileSettings> userDaoProvider,
      Provider<SchedulerProvider> analyticsProvider,
      Provider<SourceManager> dataSourceProvider,
      Provider<VideoListLoader> cacheProvider,
      Provider<VideoListSearch> storageProvider,
      Provider<DownloadPlaylistResolution> useCaseProvider,
      Provider<SourcesConfig> repositoryProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.userDaoProvider = userDaoProvider;
    this.analyticsProvider = analyticsProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.cacheProvider = cacheProvider;
    this.storageProvider = storageProvider;
    this.useCaseProvider = useCaseProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PlayerView get() {
    return provideDatabaseService();
  }

  public  PlayerView provideDatabaseService() {
    // Java evaluates the arguments left to right, so the providers are read from databaseProvider
    // through repositoryProvider before the module is called; if one of them throws, the later
    // ones are not read and the module is never reached.
    return proxyDatabaseService(module, databaseProvider.get(), userDaoProvider.get(), analyticsProvider.get(), dataSourceProvider.get(), cacheProvider.get(), storageProvider.get(), useCaseProvider.get(), repositoryProvider.get());
  }

  /**
   * Only forwards to the constructor, so each call makes a separate factory that shares the given
   * module and providers.
   */
  public static DatabaseServiceFactory create(
      PlaylistModule module,
      Provider<AppDatabase> databaseProvider,
      Provider<ProfileSettings> userDaoProvider,
      Provider<SchedulerProvider> analyticsProvider,
      Provider<SourceManager> dataSourceProvider,
      Provider<VideoListLoader> cacheProvider,
      Provider<VideoListSearch> storageProvider,
      Provider<DownloadPlaylistResolution> useCaseProvider,
      Provider<SourcesConfig> repositoryProvider) {
    return new DatabaseServiceFactory(module, databaseProvider, userDaoProvider, analyticsProvider, dataSourceProvider, cacheProvider, storageProvider, useCaseProvider, repositoryProvider);
  }

  /**
   * Lets callers that already hold the eight values call the module directly; arguments go through
   * in the order provideIChannelRepository declares them.
   */
  public static  PlayerView proxyDatabaseService(
      PlaylistModule instance,
      AppDatabase database,
      ProfileSettings settings,
      SchedulerProvider analytics,
      SourceManager dataSource,
      VideoListLoader cache,
      VideoListSearch storage,
      DownloadPlaylistResolution useCase,
      SourcesConfig repository) {
    // A null PlayerView from the module becomes a NullPointerException carrying the message.
    return Preconditions.checkNotNull(instance.provideIChannelRepository(database, settings, analytics, dataSource, cache, storage, useCase, repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
