/*
 * Builds the screen's PlaybackController by passing four inputs to
 * ScreenModule.providePlaybackController: a SchedulerProvider, an EpgHolder, a
 * TimeshiftContract.Interactor and a ConnectionChecker. The factory keeps one Provider per input
 * and resolves all four on each get(), so any creation cost or scoping of those inputs applies per
 * call. The static providePresenter takes values that are already resolved. Both paths reject a
 * null controller.
 */
package com.lorranix.ngtv.ui.screen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.lorranix.common.SchedulerProvider;
import com.lorranix.common.android.ConnectionChecker;
import com.lorranix.ngtv.common.TimeshiftContract;
import com.lorranix.ngtv.domain.epg.EpgHolder;
import com.lorranix.ngtv.ui.screen.playback.PlaybackController;
import javax.inject.Provider;

public final class PlaybackPresenterFactory implements Factory<PlaybackController> {
  private final ScreenModule module;

  /**
   * Supplies the SchedulerProvider, which is the first module argument; the other providers follow
   * the module's parameter order: EpgHolder, then the timeshift interactor, then
   * ConnectionChecker.
   */
  private final Provider<SchedulerProvider> sessionManagerProvider;

  private final Provider<EpgHolder> contentRepositoryProvider;

  private final Provider<TimeshiftContract.Interactor> configProvider;

  private final Provider<ConnectionChecker> userSessionProvider;

  public PlaybackPresenterFactory(ScreenModule module, Provider<SchedulerProvider> sessionManagerProvider,
      Provider<EpgHolder> contentRepositoryProvider, Provider<TimeshiftContract.Interactor> configProvider,
      Provider<ConnectionChecker> userSessionProvider) {
    this.module = module;
    this.sessionManagerProvider = sessionManagerProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.configProvider = configProvider;
    this.userSessionProvider = userSessionProvider;
  }

  @Override
  public PlaybackController get() {
    // Providers are read left to right in argument order, so if one of them throws, the later ones
    // are never asked.
    return Preconditions.checkNotNull(
        module.providePlaybackController(sessionManagerProvider.get(), contentRepositoryProvider.get(),
            configProvider.get(), userSessionProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PlaybackPresenterFactory create(ScreenModule module,
      Provider<SchedulerProvider> sessionManagerProvider, Provider<EpgHolder> contentRepositoryProvider,
      Provider<TimeshiftContract.Interactor> configProvider, Provider<ConnectionChecker> userSessionProvider) {
    return new PlaybackPresenterFactory(module, sessionManagerProvider, contentRepositoryProvider, configProvider,
        userSessionProvider);
  }

  /** Proxies {@link ScreenModule#providePlaybackController(SchedulerProvider, EpgHolder, TimeshiftContract.Interactor, ConnectionChecker)}. */
  public static PlaybackController providePresenter(ScreenModule instance, SchedulerProvider sessionManager,
      EpgHolder contentRepository, TimeshiftContract.Interactor config, ConnectionChecker userSession) {
    // Same null check as get(): a null controller throws NullPointerException carrying the message
    // below.
    return Preconditions.checkNotNull(
        instance.providePlaybackController(sessionManager, contentRepository, config, userSession),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
