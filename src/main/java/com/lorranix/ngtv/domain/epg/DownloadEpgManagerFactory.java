/*
 * Supplies DownloadEpgManager to the graph through Dagger's Factory interface. The graph passes in
 * providers for the ActivityRouter and the SourceManager, and get() turns them into the manager's
 * two constructor arguments.
 */
package com.lorranix.ngtv.domain.epg;

import dagger.internal.Factory;

import com.lorranix.ngtv.common.SourceContract;
import com.lorranix.ngtv.mvp.navigation.ActivityRouter;

import javax.inject.Provider;

/**
 * Builds DownloadEpgManager. Each get() pulls fresh values from both providers,
 * and no instance is cached here.
 */
public final class DownloadEpgManagerFactory implements Factory<DownloadEpgManager> {
  private final Provider<ActivityRouter> activityRouterProvider;

  private final Provider<SourceContract.SourceManager> sourceManagerProvider;

  public DownloadEpgManagerFactory(
      Provider<ActivityRouter> activityRouterProvider,
      Provider<SourceContract.SourceManager> sourceManagerProvider) {
    this.activityRouterProvider = activityRouterProvider;
    this.sourceManagerProvider = sourceManagerProvider;
  }

  @Override
  public DownloadEpgManager get() {
    // The router comes first and the source manager second, matching the constructor. Whether
    // these values are shared between managers depends on how those providers are scoped.
    return new DownloadEpgManager(activityRouterProvider.get(), sourceManagerProvider.get());
  }

  public static DownloadEpgManagerFactory create(
      Provider<ActivityRouter> activityRouterProvider,
      Provider<SourceContract.SourceManager> sourceManagerProvider) {
    // Static entry point, equivalent to the constructor.
    return new DownloadEpgManagerFactory(activityRouterProvider, sourceManagerProvider);
  }
}
