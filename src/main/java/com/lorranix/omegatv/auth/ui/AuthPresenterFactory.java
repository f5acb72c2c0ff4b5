/*
 * Dagger factory that builds an AuthPresenter from a ConnectionChecker, an AccessTokenManager and
 * a ResourceProvider. The three providers are stored when the factory is constructed and resolved
 * only inside get, so each get call creates a new presenter from whatever the providers return at
 * that moment.
 */
package com.lorranix.omegatv.auth.ui;

import com.lorranix.common.android.ConnectionChecker;
import com.lorranix.common.android.ResourceProvider;
import com.lorranix.omegatv.auth.domain.internal.AccessTokenManager;

public final class AuthPresenterFactory implements dagger.internal.Factory<AuthPresenter> {
  /**
   * Providers are kept unresolved so that no dependency is created before get is called.
   */
  private final javax.inject.Provider<ConnectionChecker> connectionCheckerProvider;

  private final javax.inject.Provider<AccessTokenManager> accessTokenManagerProvider;

  private final javax.inject.Provider<ResourceProvider> resourceProviderProvider;

  public AuthPresenterFactory(
      javax.inject.Provider<ConnectionChecker> connectionCheckerProvider,
      javax.inject.Provider<AccessTokenManager> accessTokenManagerProvider,
      javax.inject.Provider<ResourceProvider> resourceProviderProvider) {
    this.connectionCheckerProvider = connectionCheckerProvider;
    this.accessTokenManagerProvider = accessTokenManagerProvider;
    this.resourceProviderProvider = resourceProviderProvider;
  }

  @Override
  public AuthPresenter get() {
    // Arguments follow the AuthPresenter constructor's parameter order: connection checker, token
    // manager, resource provider.
    return new AuthPresenter(connectionCheckerProvider.get(), accessTokenManagerProvider.get(), resourceProviderProvider.get());
  }

  /**
   * Static alternative to the constructor that takes the same three providers in the same order.
   */
  public static AuthPresenterFactory create(
      javax.inject.Provider<ConnectionChecker> connectionCheckerProvider,
      javax.inject.Provider<AccessTokenManager> accessTokenManagerProvider,
      javax.inject.Provider<ResourceProvider> resourceProviderProvider) {
    return new AuthPresenterFactory(connectionCheckerProvider, accessTokenManagerProvider, resourceProviderProvider);
  }
}
