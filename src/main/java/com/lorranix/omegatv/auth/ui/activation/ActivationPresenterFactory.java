package com.lorranix.omegatv.auth.ui.activation;

import dagger.internal.Factory;
import com.lorranix.common.SchedulerProvider;
import com.lorranix.omegatv.auth.domain.Authenticator;
import com.lorranix.omegatv.auth.ui.AuthPresenter;
import com.lorranix.omegatv.auth.ui.config.EventTracker;

/**
 * Dagger factory that creates a new ActivationView for each get() call.
 */
public final class ActivationPresenterFactory implements Factory<ActivationView> {
  private final javax.inject.Provider<Authenticator> domainProvider;

  private final javax.inject.Provider<AuthPresenter> authUiProvider;

  private final javax.inject.Provider<SchedulerProvider> appProvider;

  private final javax.inject.Provider<EventTracker> configProvider;

  public ActivationPresenterFactory(
      javax.inject.Provider<Authenticator> domainProvider,
      javax.inject.Provider<AuthPresenter> authUiProvider,
      javax.inject.Provider<SchedulerProvider> appProvider,
      javax.inject.Provider<EventTracker> configProvider) {
    this.domainProvider = domainProvider;
    this.authUiProvider = authUiProvider;
    this.appProvider = appProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ActivationView get() {
    // The order must match the ActivationView constructor: Authenticator, AuthPresenter,
    // SchedulerProvider, then EventTracker.
    return new ActivationView(
        domainProvider.get(), authUiProvider.get(), appProvider.get(), configProvider.get());
  }

  /**
   * Has the same effect as calling the constructor.
   */
  public static ActivationPresenterFactory create(
      javax.inject.Provider<Authenticator> domainProvider,
      javax.inject.Provider<AuthPresenter> authUiProvider,
      javax.inject.Provider<SchedulerProvider> appProvider,
      javax.inject.Provider<EventTracker> configProvider) {
    return new ActivationPresenterFactory(
        domainProvider, authUiProvider, appProvider, configProvider);
  }
}
