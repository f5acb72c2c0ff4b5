/*
 * Builds a VideoCatalog through EpgModule.provideEpgRepository from a SourceManager, a VideoLookup
 * and a PlaylistLookup. get() reads each provider once per call, in declaration order, and passes
 * the values with the module to the static proxyProvideModel. That method performs the module call
 * and rejects null. No state is kept between calls.
 */
package com.lorranix.ngtv.di;

import com.lorranix.ngtv.common.DataSourceContract.PlaylistLookup;
import com.lorranix.ngtv.common.DataSourceContract.VideoCatalog;
import com.lorranix.ngtv.common.DataSourceContract.VideoLookup;
import com.lorranix.ngtv.common.SourceContract.SourceManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ModelProvidesFactory implements Factory<VideoCatalog> {
  private final EpgModule module;

  /**
   * Supplies the SourceManager, the first argument to provideEpgRepository.
   */
  private final Provider<SourceManager> userSessionProvider;

  /**
   * Supplies the VideoLookup, the second argument.
   */
  private final Provider<VideoLookup> itemMapperProvider;

  /**
   * Supplies the PlaylistLookup, the third argument.
   */
  private final Provider<PlaylistLookup> listMapperProvider;

  public ModelProvidesFactory(
      EpgModule module,
      Provider<SourceManager> userSessionProvider,
      Provider<VideoLookup> itemMapperProvider,
      Provider<PlaylistLookup> listMapperProvider) {
    this.module = module;
    this.userSessionProvider = userSessionProvider;
    this.itemMapperProvider = itemMapperProvider;
    this.listMapperProvider = listMapperProvider;
  }

  @Override
  public VideoCatalog get() {
    return proxyProvideModel(module, userSessionProvider.get(), itemMapperProvider.get(), listMapperProvider.get());
  }

  public static ModelProvidesFactory create(
      EpgModule module,
      Provider<SourceManager> userSessionProvider,
      Provider<VideoLookup> itemMapperProvider,
      Provider<PlaylistLookup> listMapperProvider) {
    return new ModelProvidesFactory(module, userSessionProvider, itemMapperProvider, listMapperProvider);
  }

  public static VideoCatalog proxyProvideModel(
      EpgModule instance,
      SourceManager userSession,
      VideoLookup itemMapper,
      PlaylistLookup listMapper) {
    // A null from the module throws NullPointerException with this message, so get() never returns
    // null.
    return Preconditions.checkNotNull(instance.provideEpgRepository(userSession, itemMapper, listMapper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
