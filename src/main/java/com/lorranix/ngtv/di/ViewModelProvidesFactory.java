/*
 * Builds a VideoPlayback via EpgModule.provideEpgInteractor from a VideoCatalog, an EpgHolder, a
 * SchedulerProvider and a DownloadEpgManager. In these files, VideoCatalog is the type
 * ModelProvidesFactory produces and EpgHolder is the type UseCaseProvidesFactory produces. get()
 * resolves all four providers on every call and hands them to the static proxyProvideViewModel,
 * which makes the module call and rejects null.
 */
package com.lorranix.ngtv.di;

import com.lorranix.ngtv.common.DataSourceContract.VideoCatalog;
import com.lorranix.ngtv.common.DataSourceContract.VideoPlayback;
import com.lorranix.ngtv.domain.epg.DownloadEpgManager;
import com.lorranix.ngtv.domain.epg.EpgHolder;
import com.lorranix.common.SchedulerProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ViewModelProvidesFactory implements Factory<VideoPlayback> {
  private final EpgModule module;

  /**
   * Supplies the VideoCatalog, the first argument to provideEpgInteractor.
   */
  private final Provider<VideoCatalog> screenStateProvider;

  /**
   * Supplies the EpgHolder, the second argument.
   */
  private final Provider<EpgHolder> profileRepositoryProvider;

  /**
   * Supplies the SchedulerProvider, the third argument. UseCaseProvidesFactory also takes this
   * type.
   */
  private final Provider<SchedulerProvider> sessionStoreProvider;

  /**
   * Supplies the DownloadEpgManager, the last argument.
   */
  private final Provider<DownloadEpgManager> catalogRepositoryProvider;

  public ViewModelProvidesFactory(
      EpgModule module,
      Provider<VideoCatalog> screenStateProvider,
      Provider<EpgHolder> profileRepositoryProvider,
      Provider<SchedulerProvider> sessionStoreProvider,
      Provider<DownloadEpgManager> catalogRepositoryProvider) {
    this.module = module;
    this.screenStateProvider = screenStateProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.catalogRepositoryProvider = catalogRepositoryProvider;
  }

  @Override
  public VideoPlayback get() {
    // Providers are read left to right. An exception from any of them stops the call before the
    // module is reached.
    return proxyProvideViewModel(module, screenStateProvider.get(), profileRepositoryProvider.get(), sessionStoreProvider.get(), catalogRepositoryProvider.get());
  }

  public static ViewModelProvidesFactory create(
      EpgModule module,
      Provider<VideoCatalog> screenStateProvider,
      Provider<EpgHolder> profileRepositoryProvider,
      Provider<SchedulerProvider> sessionStoreProvider,
      Provider<DownloadEpgManager> catalogRepositoryProvider) {
    return new ViewModelProvidesFactory(module, screenStateProvider, profileRepositoryProvider, sessionStoreProvider, catalogRepositoryProvider);
  }

  public static VideoPlayback proxyProvideViewModel(
      EpgModule instance,
      VideoCatalog screenState,
      EpgHolder profileRepository,
      SchedulerProvider sessionStore,
      DownloadEpgManager catalogRepository) {
    // A null VideoPlayback throws NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(instance.provideEpgInteractor(screenState, profileRepository, sessionStore, catalogRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
