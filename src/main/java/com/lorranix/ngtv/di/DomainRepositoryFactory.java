/*
 * Builds a DownloadPlaylistResolution for Dagger through
 * PlaylistModule.downloadPlaylistResolution. get() goes to provideDomainRepository, which reads a
 * ConnectionChecker, a PermissionsView and a SourcesConfig from the three stored providers and
 * passes them with the module to the static proxyDomainRepository. That method calls the module
 * and rejects null. No result is kept, so each get() resolves the providers and calls the module
 * again.
 */
package com.lorranix.ngtv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.lorranix.common.android.ConnectionChecker;
import com.lorranix.ngtv.common.PermissionResultContract.PermissionsView;
import com.lorranix.ngtv.domain.playlist.DownloadPlaylistResolution;
import com.lorranix.ngtv.domain.playlist.SourcesConfig;
import javax.inject.Provider;

public final class DomainRepositoryFactory implements Factory<DownloadPlaylistResolution> {
  private final PlaylistModule module;

  /**
   * Yields the ConnectionChecker, the first argument to the module method.
   */
  private final Provider<ConnectionChecker> analyticsProvider;

  /**
   * Yields the PermissionsView passed as the second argument.
   */
  private final Provider<PermissionsView> settingsProvider;

  private final Provider<SourcesConfig> repositoryProvider;

  public DomainRepositoryFactory(
      PlaylistModule module,
      Provider<ConnectionChecker> analyticsProvider,
      Provider<PermissionsView> settingsProvider,
      Provider<SourcesConfig> repositoryProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
    this.settingsProvider = settingsProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DownloadPlaylistResolution get() {
    return provideDomainRepository();
  }

  public  DownloadPlaylistResolution provideDomainRepository() {
    // The providers are read left to right before the module runs; an exception from one stops the
    // later reads and the module call.
    return proxyDomainRepository(module, analyticsProvider.get(), settingsProvider.get(), repositoryProvider.get());
  }

  public static DomainRepositoryFactory create(
      PlaylistModule module,
      Provider<ConnectionChecker> analyticsProvider,
      Provider<PermissionsView> settingsProvider,
      Provider<SourcesConfig> repositoryProvider) {
    return new DomainRepositoryFactory(module, analyticsProvider, settingsProvider, repositoryProvider);
  }

  /**
   * Usable without a factory when the three values are already at hand; a null from the module
   * becomes a NullPointerException with the message.
   */
  public static  DownloadPlaylistResolution proxyDomainRepository(
      PlaylistModule instance,
      ConnectionChecker analytics,
      PermissionsView settings,
      SourcesConfig repository) {
    return Preconditions.checkNotNull(instance.downloadPlaylistResolution(analytics, settings, repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
