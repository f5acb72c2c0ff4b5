/*
 * Dagger factory whose get builds an ActivationView from an Authenticator, an AuthPresenter, a
 * SchedulerProvider and an EventTracker. The AuthPresenter and EventTracker types are the ones
 * AuthPresenterFactory and ConfigPresenterFactory build. Every provider is resolved on each get
 * call, so each view receives whatever instances those providers return at that moment.
 */
package com.lorranix.omegatv.auth.ui.activation;

import dagger.internal.Factory;
import com.lorranix.common.SchedulerProvider;
import com.lorranix.omegatv.auth.domain.Authenticator;
import com.lorranix.omegatv.auth.ui.AuthPresenter;
import com.lorranix.omegatv.auth.ui.config.EventTracker;

public final class ActivationPresenterFactory implements Factory<ActivationView> {
  private final javax.inject.Provider<Authenticator> authenticatorProvider;

  /**
   * Provides the AuthPresenter handed to ActivationView as its second argument.
   */
  private final javax.inject.Provider<AuthPresenter> authPresenterProvider;

  private final javax.inject.Provider<SchedulerProvider> schedulerProviderProvider;

  /**
   * Provides the EventTracker, which wraps an AnalyticsManager.
   */
  private final javax.inject.Provider<EventTracker> eventTrackerProvider;

  public ActivationPresenterFactory(
      javax.inject.Provider<Authenticator> authenticatorProvider,
      javax.inject.Provider<AuthPresenter> authPresenterProvider,
      javax.inject.Provider<SchedulerProvider> schedulerProviderProvider,
      javax.inject.Provider<EventTracker> eventTrackerProvider) {
    this.authenticatorProvider = authenticatorProvider;
    this.authPresenterProvider = authPresenterProvider;
    this.schedulerProviderProvider = schedulerProviderProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public ActivationView get() {
    // Arguments follow the ActivationView constructor's order: authenticator, presenter,
    // schedulers, tracker.
    return new ActivationView(
        authenticatorProvider.get(), authPresenterProvider.get(), schedulerProviderProvider.get(), eventTrackerProvider.get());
  }

  /**
   * Static alternative to the constructor that takes the four providers in the same order.
   */
  public static ActivationPresenterFactory create(
      javax.inject.Provider<Authenticator> authenticatorProvider,
      javax.inject.Provider<AuthPresenter> authPresenterProvider,
      javax.inject.Provider<SchedulerProvider> schedulerProviderProvider,
      javax.inject.Provider<EventTracker> eventTrackerProvider) {
    return new ActivationPresenterFactory(
        authenticatorProvider, authPresenterProvider, schedulerProviderProvider, eventTrackerProvider);
  }
}
