package com.lorranix.omegatv.auth.ui;

import com.lorranix.tools.analytics.AnalyticsManager;
import com.lorranix.core.AuthConfig;
import com.lorranix.core.SessionManager;
import com.lorranix.omegatv.auth.device.UserAgentProvider;

/**
 * Dagger factory that creates a new AuthViewModel on each get() call from four providers.
 */
public final class AuthPresenterProviderFactory implements dagger.internal.Factory<AuthViewModel> {
  private final javax.inject.Provider<SessionManager> deviceProvider;

  private final javax.inject.Provider<UserAgentProvider> macProvider;

  private final javax.inject.Provider<AuthConfig> contextProvider;

  private final javax.inject.Provider<AnalyticsManager> configProvider;

  public AuthPresenterProviderFactory(
      javax.inject.Provider<SessionManager> deviceProvider,
      javax.inject.Provider<UserAgentProvider> macProvider,
      javax.inject.Provider<AuthConfig> contextProvider,
      javax.inject.Provider<AnalyticsManager> configProvider) {
    this.deviceProvider = deviceProvider;
    this.macProvider = macProvider;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public AuthViewModel get() {
    // The order must match the AuthViewModel constructor: SessionManager, UserAgentProvider,
    // AuthConfig, then AnalyticsManager. Each provider is resolved at call time.
    return new AuthViewModel(
        deviceProvider.get(), macProvider.get(), contextProvider.get(), configProvider.get());
  }

  /**
   * Equivalent to calling the constructor directly.
   */
  public static AuthPresenterProviderFactory create(
      javax.inject.Provider<SessionManager> deviceProvider,
      javax.inject.Provider<UserAgentProvider> macProvider,
      javax.inject.Provider<AuthConfig> contextProvider,
      javax.inject.Provider<AnalyticsManager> configProvider) {
    return new AuthPresenterProviderFactory(
        deviceProvider, macProvider, contextProvider, configProvider);
  }
}
