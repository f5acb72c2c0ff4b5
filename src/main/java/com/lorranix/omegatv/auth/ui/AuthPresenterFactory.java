package com.lorranix.omegatv.auth.ui;

import com.lorranix.common.android.ConnectionChecker;
import com.lorranix.common.android.ResourceProvider;
import com.lorranix.omegatv.auth.domain.internal.AccessTokenManager;

/**
 * Dagger factory for AuthPresenter. Each get() call builds a new instance rather than reusing one.
 */
public final class AuthPresenterFactory implements dagger.internal.Factory<AuthPresenter> {
  private final javax.inject.Provider<ConnectionChecker> sessionProvider;

  private final javax.inject.Provider<AccessTokenManager> domainProvider;

  private final javax.inject.Provider<ResourceProvider> networkProvider;

  public AuthPresenterFactory(
      javax.inject.Provider<ConnectionChecker> sessionProvider,
      javax.inject.Provider<AccessTokenManager> domainProvider,
      javax.inject.Provider<ResourceProvider> networkProvider) {
    this.sessionProvider = sessionProvider;
    this.domainProvider = domainProvider;
    this.networkProvider = networkProvider;
  }

  @Override
  public AuthPresenter get() {
    // The argument order must match the AuthPresenter constructor: ConnectionChecker,
    // AccessTokenManager, then ResourceProvider.
    return new AuthPresenter(sessionProvider.get(), domainProvider.get(), networkProvider.get());
  }

  /**
   * Has the same effect as calling the constructor.
   */
  public static AuthPresenterFactory create(
      javax.inject.Provider<ConnectionChecker> sessionProvider,
      javax.inject.Provider<AccessTokenManager> domainProvider,
      javax.inject.Provider<ResourceProvider> networkProvider) {
    return new AuthPresenterFactory(sessionProvider, domainProvider, networkProvider);
  }
}
