/*
 * Supplies SourcesConfig to Dagger from ConfigModule.provideSourceConfig. get() takes a
 * ResourceProvider from loggerProvider and passes it with the module to the static
 * proxyCacheRepository, which calls the module and rejects null. No result is stored, so the
 * module runs on every get().
 */
package com.lorranix.ngtv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.lorranix.common.android.ResourceProvider;
import com.lorranix.ngtv.domain.playlist.SourcesConfig;
import javax.inject.Provider;

public final class CacheRepositoryFactory implements Factory<SourcesConfig> {
  private final ConfigModule module;

  /**
   * Supplies the ResourceProvider argument; it is read at each get(), not at construction.
   */
  private final Provider<ResourceProvider> loggerProvider;

  public CacheRepositoryFactory(ConfigModule module, Provider<ResourceProvider> loggerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public SourcesConfig get() {
    return provideCacheRepository();
  }

  public  SourcesConfig provideCacheRepository() {
    return proxyCacheRepository(module, loggerProvider.get());
  }

  public static CacheRepositoryFactory create(ConfigModule module,
      Provider<ResourceProvider> loggerProvider) {
    return new CacheRepositoryFactory(module, loggerProvider);
  }

  /**
   * Callable without a factory instance when the ResourceProvider is already at hand; a null from
   * the module becomes a NullPointerException.
   */
  public static  SourcesConfig proxyCacheRepository(ConfigModule instance, ResourceProvider logger) {
    return Preconditions.checkNotNull(instance.provideSourceConfig(logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
