/*
 * Dagger factory for the settings presenter, built by the module from the settings interactor, a
 * scheduler provider and the activity router. The interactor type is what SettingsViewFactory
 * produces, and each get() resolves all three providers afresh and calls provideSettingsPresenter.
 */
package com.lorranix.ngtv.di.settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.lorranix.common.SchedulerProvider;
import com.lorranix.ngtv.mvp.navigation.ActivityRouter;
import com.lorranix.ngtv.ui.homemenu.settings.SettingsContract;

import javax.inject.Provider;

public final class SettingsPresenterFactory implements Factory<SettingsContract.SettingsPresenter> {
  private final SettingsModule component;

  /**
   * Names here and in provideSettingsPresenter do not match the types; arguments bind by position
   * as interactor, scheduler provider, router.
   */
  private final Provider<SettingsContract.SettingsInteractor> viewProvider;

  private final Provider<SchedulerProvider> analyticsProvider;

  private final Provider<ActivityRouter> mvpProvider;

  public SettingsPresenterFactory(
      SettingsModule component,
      Provider<SettingsContract.SettingsInteractor> viewProvider,
      Provider<SchedulerProvider> analyticsProvider,
      Provider<ActivityRouter> mvpProvider) {
    this.component = component;
    this.viewProvider = viewProvider;
    this.analyticsProvider = analyticsProvider;
    this.mvpProvider = mvpProvider;
  }

  /**
   * Providers are called in argument order; if one throws, the later ones are not resolved.
   */
  @Override
  public SettingsContract.SettingsPresenter get() {
    return provideSettingsPresenter(
        component, viewProvider.get(), analyticsProvider.get(), mvpProvider.get());
  }

  public static SettingsPresenterFactory create(
      SettingsModule component,
      Provider<SettingsContract.SettingsInteractor> viewProvider,
      Provider<SchedulerProvider> analyticsProvider,
      Provider<ActivityRouter> mvpProvider) {
    return new SettingsPresenterFactory(component, viewProvider, analyticsProvider, mvpProvider);
  }

  public static SettingsContract.SettingsPresenter provideSettingsPresenter(
      SettingsModule instance,
      SettingsContract.SettingsInteractor view,
      SchedulerProvider logger,
      ActivityRouter addFlow) {
    // A null presenter from the module surfaces as a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideSettingsPresenter(view, logger, addFlow),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
