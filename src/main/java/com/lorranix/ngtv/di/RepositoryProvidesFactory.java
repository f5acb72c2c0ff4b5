/*
 * Produces a VideoListLoader from DefaultSourceModule.provideDefaultPlaylistProvider, fed by five
 * providers: the DefaultPlaylistClient, a TariffRepository, a SourceManager, an AppContextHolder
 * and a SourcesConfig. get() resolves each provider on every call, in that order, and hands the
 * values to the static proxyProvideRepository, which makes the module call and rejects null.
 * Within these files, DataSourceProvidesFactory is the factory that builds the
 * DefaultPlaylistClient type consumed here.
 */
package com.lorranix.ngtv.di;

import com.lorranix.ngtv.common.SourceContract.SourceManager;
import com.lorranix.ngtv.common.VideoListContract.VideoListLoader;
import com.lorranix.ngtv.data.network.DefaultPlaylistClient;
import com.lorranix.ngtv.domain.dialog.AppContextHolder;
import com.lorranix.ngtv.domain.playlist.SourcesConfig;
import com.lorranix.repositories.TariffRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RepositoryProvidesFactory implements Factory<VideoListLoader> {
  private final DefaultSourceModule module;

  /**
   * Supplies the DefaultPlaylistClient, the first argument to provideDefaultPlaylistProvider.
   */
  private final Provider<DefaultPlaylistClient> remoteDataSourceProvider;

  /**
   * Supplies the TariffRepository, the second argument.
   */
  private final Provider<TariffRepository> httpConfigProvider;

  /**
   * Supplies the SourceManager, the third argument.
   */
  private final Provider<SourceManager> userSessionProvider;

  /**
   * Supplies the AppContextHolder, the fourth argument.
   */
  private final Provider<AppContextHolder> contentRepositoryProvider;

  /**
   * Supplies the SourcesConfig, the last argument.
   */
  private final Provider<SourcesConfig> playbackUseCaseProvider;

  public RepositoryProvidesFactory(
      DefaultSourceModule module,
      Provider<DefaultPlaylistClient> remoteDataSourceProvider,
      Provider<TariffRepository> httpConfigProvider,
      Provider<SourceManager> userSessionProvider,
      Provider<AppContextHolder> contentRepositoryProvider,
      Provider<SourcesConfig> playbackUseCaseProvider) {
    this.module = module;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.httpConfigProvider = httpConfigProvider;
    this.userSessionProvider = userSessionProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.playbackUseCaseProvider = playbackUseCaseProvider;
  }

  @Override
  public VideoListLoader get() {
    // Values are read left to right, and each lands by position in proxyProvideRepository. An
    // exception from any provider prevents the module call, and later providers are then not
    // asked.
    return proxyProvideRepository(module,
        remoteDataSourceProvider.get(),
        httpConfigProvider.get(),
        userSessionProvider.get(),
        contentRepositoryProvider.get(),
        playbackUseCaseProvider.get());
  }

  public static RepositoryProvidesFactory create(
      DefaultSourceModule module,
      Provider<DefaultPlaylistClient> remoteDataSourceProvider,
      Provider<TariffRepository> httpConfigProvider,
      Provider<SourceManager> userSessionProvider,
      Provider<AppContextHolder> contentRepositoryProvider,
      Provider<SourcesConfig> playbackUseCaseProvider) {
    return new RepositoryProvidesFactory(module,
        remoteDataSourceProvider,
        httpConfigProvider,
        userSessionProvider,
        contentRepositoryProvider,
        playbackUseCaseProvider);
  }

  public static VideoListLoader proxyProvideRepository(
      DefaultSourceModule instance,
      DefaultPlaylistClient remoteDataSource,
      TariffRepository httpConfig,
      SourceManager userSession,
      AppContextHolder contentRepository,
      SourcesConfig playbackUseCase) {
    // A null VideoListLoader from the module throws NullPointerException with this message instead
    // of being returned.
    return Preconditions.checkNotNull(instance.provideDefaultPlaylistProvider(
        remoteDataSource, httpConfig, userSession, contentRepository, playbackUseCase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
