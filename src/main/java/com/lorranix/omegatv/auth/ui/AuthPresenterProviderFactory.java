/*
 * Dagger factory whose get builds an AuthViewModel, not a presenter, from a SessionManager, a
 * UserAgentProvider, an AuthConfig and an AnalyticsManager. The UserAgentProvider is the same type
 * that DeviceIdProviderFactory creates from a Context. All four providers are resolved only inside
 * get, and each call creates a new view model.
 */
package com.lorranix.omegatv.auth.ui;

import com.lorranix.tools.analytics.AnalyticsManager;
import com.lorranix.core.AuthConfig;
import com.lorranix.core.SessionManager;
import com.lorranix.omegatv.auth.device.UserAgentProvider;

public final class AuthPresenterProviderFactory implements dagger.internal.Factory<AuthViewModel> {
  private final javax.inject.Provider<SessionManager> sessionManagerProvider;

  /**
   * Supplies the UserAgentProvider passed as the second constructor argument of AuthViewModel.
   */
  private final javax.inject.Provider<UserAgentProvider> userAgentProviderProvider;

  private final javax.inject.Provider<AuthConfig> authConfigProvider;

  private final javax.inject.Provider<AnalyticsManager> analyticsManagerProvider;

  public AuthPresenterProviderFactory(
      javax.inject.Provider<SessionManager> sessionManagerProvider,
      javax.inject.Provider<UserAgentProvider> userAgentProviderProvider,
      javax.inject.Provider<AuthConfig> authConfigProvider,
      javax.inject.Provider<AnalyticsManager> analyticsManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.userAgentProviderProvider = userAgentProviderProvider;
    this.authConfigProvider = authConfigProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  @Override
  public AuthViewModel get() {
    // Arguments must stay in the AuthViewModel constructor's order: session, user agent, config,
    // analytics.
    return new AuthViewModel(
        sessionManagerProvider.get(), userAgentProviderProvider.get(), authConfigProvider.get(), analyticsManagerProvider.get());
  }

  /**
   * Static alternative to the constructor that takes the four providers in the same order.
   */
  public static AuthPresenterProviderFactory create(
      javax.inject.Provider<SessionManager> sessionManagerProvider,
      javax.inject.Provider<UserAgentProvider> userAgentProviderProvider,
      javax.inject.Provider<AuthConfig> authConfigProvider,
      javax.inject.Provider<AnalyticsManager> analyticsManagerProvider) {
    return new AuthPresenterProviderFactory(
        sessionManagerProvider, userAgentProviderProvider, authConfigProvider, analyticsManagerProvider);
  }
}
