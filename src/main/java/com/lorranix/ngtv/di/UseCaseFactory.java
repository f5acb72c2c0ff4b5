/*
 * Builds a CatchUpManager for Dagger through TimeshiftModule.provideCatchUpManager, which takes
 * seven dependencies. The constructor only stores the module and seven providers; get() goes to
 * provideUseCase, which reads each provider once and passes the values to the static proxyUseCase.
 * That method forwards them to the module and rejects a null result. Nothing is cached, so every
 * get() resolves all seven providers again.
 */
package com.lorranix.ngtv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.lorranix.common.SchedulerProvider;
import com.lorranix.common.android.ResourceProvider;
import com.lorranix.ngtv.common.DataSourceContract.VideoPlayback;
import com.lorranix.ngtv.common.MainScreenContract.ChannelListView;
import com.lorranix.ngtv.common.NavigationContract.Navigator;
import com.lorranix.ngtv.common.SettingsContract2.ProfileSettings;
import com.lorranix.ngtv.common.TimeshiftContract.Interactor;
import com.lorranix.ngtv.domain.catchup.CatchUpManager;
import javax.inject.Provider;

public final class UseCaseFactory implements Factory<CatchUpManager> {
  private final TimeshiftModule module;

  /**
   * Yields the ChannelListView passed first to the module.
   */
  private final Provider<ChannelListView> userRepositoryProvider;

  /**
   * Yields a TimeshiftContract.Interactor, the type LocalSourceFactory produces.
   */
  private final Provider<Interactor> localSourceProvider;

  /**
   * Yields the VideoPlayback passed third.
   */
  private final Provider<VideoPlayback> dataSourceProvider;

  private final Provider<ProfileSettings> userDaoProvider;

  /**
   * Yields a Navigator, the fifth module argument.
   */
  private final Provider<Navigator> clockProvider;

  /**
   * Yields a ResourceProvider, passed sixth.
   */
  private final Provider<ResourceProvider> networkProvider;

  private final Provider<SchedulerProvider> loggerProvider;

  public UseCaseFactory(
      TimeshiftModule module,
      Provider<ChannelListView> userRepositoryProvider,
      Provider<Interactor> localSourceProvider,
      Provider<VideoPlayback> dataSourceProvider,
      Provider<ProfileSettings> userDaoProvider,
      Provider<Navigator> clockProvider,
      Provider<ResourceProvider> networkProvider,
      Provider<SchedulerProvider> loggerProvider) {
    this.module = module;
    this.userRepositoryProvider = userRepositoryProvider;
    this.localSourceProvider = localSourceProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.userDaoProvider = userDaoProvider;
    this.clockProvider = clockProvider;
    this.networkProvider = networkProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public CatchUpManager get() {
    return provideUseCase();
  }

  public  CatchUpManager provideUseCase() {
    // The seven providers are read left to right, from userRepositoryProvider to loggerProvider,
    // before the module runs; an exception in one leaves the later ones unread and the module
    // uncalled.
    return proxyUseCase(module, userRepositoryProvider.get(), localSourceProvider.get(), dataSourceProvider.get(), userDaoProvider.get(), clockProvider.get(), networkProvider.get(), loggerProvider.get());
  }

  public static UseCaseFactory create(
      TimeshiftModule module,
      Provider<ChannelListView> userRepositoryProvider,
      Provider<Interactor> localSourceProvider,
      Provider<VideoPlayback> dataSourceProvider,
      Provider<ProfileSettings> userDaoProvider,
      Provider<Navigator> clockProvider,
      Provider<ResourceProvider> networkProvider,
      Provider<SchedulerProvider> loggerProvider) {
    // Only forwards to the constructor; each call makes a separate factory over the same
    // providers.
    return new UseCaseFactory(module, userRepositoryProvider, localSourceProvider, dataSourceProvider, userDaoProvider, clockProvider, networkProvider, loggerProvider);
  }

  /**
   * Lets callers holding the seven values call the module directly, in the order
   * provideCatchUpManager declares its parameters.
   */
  public static  CatchUpManager proxyUseCase(
      TimeshiftModule instance,
      ChannelListView userRepository,
      Interactor localSource,
      VideoPlayback dataSource,
      ProfileSettings userDao,
      Navigator clock,
      ResourceProvider network,
      SchedulerProvider logger) {
    // A null CatchUpManager from the module becomes a NullPointerException with the message.
    return Preconditions.checkNotNull(instance.provideCatchUpManager(userRepository, localSource, dataSource, userDao, clock, network, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
