/*
 * Dagger factory producing UserAgentProvider objects: get resolves the Context provider on each
 * call and wraps the result in a new UserAgentProvider, so no instance is shared between calls.
 */
package com.lorranix.omegatv.auth.device;

import android.content.Context;

public final class DeviceIdProviderFactory implements dagger.internal.Factory<UserAgentProvider> {
  private final javax.inject.Provider<Context> contextProvider;

  public DeviceIdProviderFactory(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UserAgentProvider get() {
    return new UserAgentProvider(contextProvider.get());
  }

  public static DeviceIdProviderFactory create(javax.inject.Provider<Context> contextProvider) {
    return new DeviceIdProviderFactory(contextProvider);
  }
}
