package com.lorranix.ngtv.domain.epg;

import dagger.internal.Factory;

import com.lorranix.ngtv.common.SourceContract;
import com.lorranix.ngtv.mvp.navigation.ActivityRouter;

import javax.inject.Provider;

/**
 * Builds DownloadEpgManager, not a presenter. Each get() pulls fresh values from both providers,
 * and no instance is cached here.
 */
public final class PresenterFactory implements Factory<DownloadEpgManager> {
  private final Provider<ActivityRouter> presenterProvider;

  private final Provider<SourceContract.SourceManager> settingsProvider;

  public PresenterFactory(
      Provider<ActivityRouter> presenterProvider,
      Provider<SourceContract.SourceManager> settingsProvider) {
    this.presenterProvider = presenterProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public DownloadEpgManager get() {
    return new DownloadEpgManager(presenterProvider.get(), settingsProvider.get());
  }

  public static PresenterFactory create(
      Provider<ActivityRouter> presenterProvider,
      Provider<SourceContract.SourceManager> settingsProvider) {
    // Static entry point, equivalent to the constructor.
    return new PresenterFactory(presenterProvider, settingsProvider);
  }
}
