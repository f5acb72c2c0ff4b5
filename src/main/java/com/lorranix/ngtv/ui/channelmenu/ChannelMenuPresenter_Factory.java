/*
 * Dagger Factory that obtains the menu presenter from ChannelMenuModule. get calls each Provider's
 * get on every call, in constructor order, and passes the values to the module's provide method. A
 * null result from the module makes checkNotNull throw a NullPointerException with the given
 * message. create wraps a module and providers in a new factory. The static
 * provideChannelMenuPresenter makes the same module call with values the caller already has.
 */
package com.lorranix.ngtv.ui.channelmenu;

import com.lorranix.ngtv.common.ContentActionContract.ContentActions;
import com.lorranix.ngtv.common.MainScreenContract.NavigationDrawerView;
import com.lorranix.ngtv.domain.analytics.AppAnalytics;
import com.lorranix.ngtv.ui.homemenu.settings.SettingsContract.SettingsInteractor;
import com.lorranix.common.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ChannelMenuPresenter_Factory implements Factory<NavigationDrawerView> {
  /**
   * The module does the actual construction; the factory only gathers arguments for it.
   */
  private final ChannelMenuModule module;

  /**
   * The provider names do not match their types: viewProvider supplies the ChannelMenuInteractor,
   * dataSourceProvider the ContentActions and useCaseProvider the AppAnalytics.
   */
  private final Provider<ChannelMenuInteractor> viewProvider;

  private final Provider<ContentActions> dataSourceProvider;

  private final Provider<SettingsInteractor> settingsProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  private final Provider<AppAnalytics> useCaseProvider;

  public ChannelMenuPresenter_Factory(
      ChannelMenuModule module,
      Provider<ChannelMenuInteractor> viewProvider,
      Provider<ContentActions> dataSourceProvider,
      Provider<SettingsInteractor> settingsProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<AppAnalytics> useCaseProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.settingsProvider = settingsProvider;
    this.schedulerProvider = schedulerProvider;
    this.useCaseProvider = useCaseProvider;
  }

  @Override
  public NavigationDrawerView get() {
    // Nothing is cached here, so whether repeated calls return one presenter or many depends
    // entirely on the module.
    return Preconditions.checkNotNull(
        module.provideChannelMenuPresenter(
            viewProvider.get(), dataSourceProvider.get(), settingsProvider.get(), schedulerProvider.get(), useCaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ChannelMenuPresenter_Factory create(
      ChannelMenuModule module,
      Provider<ChannelMenuInteractor> viewProvider,
      Provider<ContentActions> dataSourceProvider,
      Provider<SettingsInteractor> settingsProvider,
      Provider<SchedulerProvider> schedulerProvider,
      Provider<AppAnalytics> useCaseProvider) {
    return new ChannelMenuPresenter_Factory(
        module, viewProvider, dataSourceProvider, settingsProvider, schedulerProvider, useCaseProvider);
  }

  /**
   * Lets a caller skip the providers and pass ready values; it applies the same null check as get.
   */
  public static NavigationDrawerView provideChannelMenuPresenter(
      ChannelMenuModule instance,
      ChannelMenuInteractor view,
      ContentActions dataSource,
      SettingsInteractor settings,
      SchedulerProvider scheduler,
      AppAnalytics useCase) {
    return Preconditions.checkNotNull(
        instance.provideChannelMenuPresenter(view, dataSource, settings, scheduler, useCase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
