package com.lorranix.ngtv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.lorranix.common.android.ResourceProvider;
import com.lorranix.core.EndpointConfig;
import javax.inject.Provider;

/**
 * Dagger factory for EndpointConfig, even though the class is named for preferences. It is built
 * by ConfigModule.provideEndpointConfig.
 */
public final class PreferencesFactory implements Factory<EndpointConfig> {
  private final ConfigModule module;

  private final Provider<ResourceProvider> loggerProvider;

  public PreferencesFactory(ConfigModule module, Provider<ResourceProvider> loggerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public EndpointConfig get() {
    return providePreferences();
  }

  public  EndpointConfig providePreferences() {
    return proxyPreferences(module, loggerProvider.get());
  }

  public static PreferencesFactory create(ConfigModule module,
      Provider<ResourceProvider> loggerProvider) {
    return new PreferencesFactory(module, loggerProvider);
  }

  /**
   * Throws a NullPointerException when provideEndpointConfig returns null.
   */
  public static  EndpointConfig proxyPreferences(ConfigModule instance, ResourceProvider logger) {
    return Preconditions.checkNotNull(instance.provideEndpointConfig(logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
