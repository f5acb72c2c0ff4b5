/*
 * Supplies a VideoLookup to Dagger through DefaultSourceModule.provideDefaultEpgProvider. get()
 * goes to provideFeature, which reads a DefaultEpgClient, a SourceManager and a SourcesConfig from
 * the stored providers and passes them with the module to the static proxyFeature; that method
 * calls the module and rejects null. Each get() repeats the whole chain.
 */
package com.lorranix.ngtv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.lorranix.ngtv.common.DataSourceContract.VideoLookup;
import com.lorranix.ngtv.common.SourceContract.SourceManager;
import com.lorranix.ngtv.data.network.DefaultEpgClient;
import com.lorranix.ngtv.domain.playlist.SourcesConfig;
import javax.inject.Provider;

public final class FeatureFactory implements Factory<VideoLookup> {
  private final DefaultSourceModule module;

  /**
   * Yields the DefaultEpgClient given to the module first.
   */
  private final Provider<DefaultEpgClient> localDataProvider;

  /**
   * Yields the SourceManager given to the module second.
   */
  private final Provider<SourceManager> userDaoProvider;

  private final Provider<SourcesConfig> repositoryProvider;

  public FeatureFactory(
      DefaultSourceModule module,
      Provider<DefaultEpgClient> localDataProvider,
      Provider<SourceManager> userDaoProvider,
      Provider<SourcesConfig> repositoryProvider) {
    this.module = module;
    this.localDataProvider = localDataProvider;
    this.userDaoProvider = userDaoProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public VideoLookup get() {
    return provideFeature();
  }

  public  VideoLookup provideFeature() {
    // Providers are read in argument order before the module is called, so a failure in one leaves
    // the later ones unread.
    return proxyFeature(module, localDataProvider.get(), userDaoProvider.get(), repositoryProvider.get());
  }

  public static FeatureFactory create(
      DefaultSourceModule module,
      Provider<DefaultEpgClient> localDataProvider,
      Provider<SourceManager> userDaoProvider,
      Provider<SourcesConfig> repositoryProvider) {
    return new FeatureFactory(module, localDataProvider, userDaoProvider, repositoryProvider);
  }

  public static  VideoLookup proxyFeature(
      DefaultSourceModule instance,
      DefaultEpgClient localData,
      SourceManager userDao,
      SourcesConfig repository) {
    // A null VideoLookup from the module becomes a NullPointerException with the message.
    return Preconditions.checkNotNull(instance.provideDefaultEpgProvider(localData, userDao, repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
