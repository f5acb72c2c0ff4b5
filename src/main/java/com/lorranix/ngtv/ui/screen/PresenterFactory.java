/*
 * Assembles the screen's ScreenContract.Presenter by passing eleven dependencies to
 * ScreenModule.provideScreenPresenter. Each dependency has its own Provider field, set once in the
 * constructor and read on every get(). The factory holds no presenter itself and returns whatever
 * the module builds on each call. create() and the constructor take the same arguments in the same
 * order, and providePresenter lets a caller pass resolved instances directly. A null presenter
 * from the module stops injection with NullPointerException.
 */
package com.lorranix.ngtv.ui.screen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.lorranix.common.SchedulerProvider;
import com.lorranix.common.config.ConfigStore;
import com.lorranix.core.AuthConfig;
import com.lorranix.core.SessionManager;
import com.lorranix.ngtv.common.ContentActionContract;
import com.lorranix.ngtv.common.MainScreenContract;
import com.lorranix.ngtv.common.SettingsContract2;
import com.lorranix.ngtv.common.TimeshiftContract;
import com.lorranix.ngtv.domain.analytics.AppAnalytics;
import com.lorranix.ngtv.domain.catchup.CatchUpManager;
import com.lorranix.ngtv.domain.epg.EpgHolder;
import javax.inject.Provider;

public final class PresenterFactory implements Factory<ScreenContract.Presenter> {
  private final ScreenModule module;

  /**
   * Field names here do not describe the types they supply; go by each Provider's type. For
   * example, dataProvider yields the MainScreenContract.ChannelListView that goes first to the
   * module.
   */
  private final Provider<MainScreenContract.ChannelListView> dataProvider;

  private final Provider<TimeshiftContract.Interactor> configProvider;

  private final Provider<CatchUpManager> tariffRepositoryProvider;

  private final Provider<EpgHolder> contentRepositoryProvider;

  private final Provider<SchedulerProvider> sessionManagerProvider;

  private final Provider<ContentActionContract.ContentActions> channelListProvider;

  private final Provider<SettingsContract2.PlayerSettings> programSourceProvider;

  private final Provider<SessionManager> adsProvider;

  private final Provider<AuthConfig> clockProvider;

  private final Provider<ConfigStore> eventLoggerProvider;

  private final Provider<AppAnalytics> screenInteractorProvider;

  /**
   * All eleven parameter types are distinct, so passing two providers in swapped positions here or
   * in create() fails to compile rather than wiring the wrong dependency.
   */
  public PresenterFactory(ScreenModule module, Provider<MainScreenContract.ChannelListView> dataProvider,
      Provider<TimeshiftContract.Interactor> configProvider, Provider<CatchUpManager> tariffRepositoryProvider,
      Provider<EpgHolder> contentRepositoryProvider, Provider<SchedulerProvider> sessionManagerProvider,
      Provider<ContentActionContract.ContentActions> channelListProvider,
      Provider<SettingsContract2.PlayerSettings> programSourceProvider,
      Provider<SessionManager> adsProvider, Provider<AuthConfig> clockProvider,
      Provider<ConfigStore> eventLoggerProvider, Provider<AppAnalytics> screenInteractorProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
    this.configProvider = configProvider;
    this.tariffRepositoryProvider = tariffRepositoryProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.channelListProvider = channelListProvider;
    this.programSourceProvider = programSourceProvider;
    this.adsProvider = adsProvider;
    this.clockProvider = clockProvider;
    this.eventLoggerProvider = eventLoggerProvider;
    this.screenInteractorProvider = screenInteractorProvider;
  }

  @Override
  public ScreenContract.Presenter get() {
    // All eleven providers are called before the module method runs, in the order written, from
    // dataProvider first to screenInteractorProvider last. An exception from any provider aborts
    // the call before provideScreenPresenter is reached.
    return Preconditions.checkNotNull(
        module.provideScreenPresenter(dataProvider.get(), configProvider.get(), tariffRepositoryProvider.get(),
            contentRepositoryProvider.get(), sessionManagerProvider.get(), channelListProvider.get(),
            programSourceProvider.get(), adsProvider.get(), clockProvider.get(), eventLoggerProvider.get(),
            screenInteractorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PresenterFactory create(ScreenModule module,
      Provider<MainScreenContract.ChannelListView> dataProvider,
      Provider<TimeshiftContract.Interactor> configProvider, Provider<CatchUpManager> tariffRepositoryProvider,
      Provider<EpgHolder> contentRepositoryProvider, Provider<SchedulerProvider> sessionManagerProvider,
      Provider<ContentActionContract.ContentActions> channelListProvider,
      Provider<SettingsContract2.PlayerSettings> programSourceProvider,
      Provider<SessionManager> adsProvider, Provider<AuthConfig> clockProvider,
      Provider<ConfigStore> eventLoggerProvider, Provider<AppAnalytics> screenInteractorProvider) {
    // Each create() call returns a new factory that shares the given providers.
    return new PresenterFactory(module, dataProvider, configProvider, tariffRepositoryProvider,
        contentRepositoryProvider, sessionManagerProvider, channelListProvider, programSourceProvider, adsProvider,
        clockProvider, eventLoggerProvider, screenInteractorProvider);
  }

  /** Proxies {@link ScreenModule#provideScreenPresenter(MainScreenContract.ChannelListView, TimeshiftContract.Interactor, CatchUpManager, EpgHolder, SchedulerProvider, ContentActionContract.ContentActions, SettingsContract2.PlayerSettings, SessionManager, AuthConfig, ConfigStore, AppAnalytics)}. */
  public static ScreenContract.Presenter providePresenter(ScreenModule instance,
      MainScreenContract.ChannelListView data, TimeshiftContract.Interactor config,
      CatchUpManager tariffRepository, EpgHolder contentRepository, SchedulerProvider sessionManager,
      ContentActionContract.ContentActions channelList, SettingsContract2.PlayerSettings programSource,
      SessionManager ads, AuthConfig clock, ConfigStore eventLogger, AppAnalytics screenInteractor) {
    // Bypasses the providers, so the caller must supply all eleven instances; this method does not
    // check its arguments, only the returned presenter.
    return Preconditions.checkNotNull(
        instance.provideScreenPresenter(data, config, tariffRepository, contentRepository, sessionManager,
            channelList, programSource, ads, clock, eventLogger, screenInteractor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
