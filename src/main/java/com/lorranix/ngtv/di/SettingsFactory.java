/*
 * Supplies AuthConfig to Dagger from ConfigModule.provideAuthConfig. get() takes a
 * ResourceProvider from loggerProvider and passes it with the module to the static proxySettings,
 * which calls the module and rejects null. No result is kept, so each request calls the module
 * again.
 */
package com.lorranix.ngtv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.lorranix.common.android.ResourceProvider;
import com.lorranix.core.AuthConfig;
import javax.inject.Provider;

public final class SettingsFactory implements Factory<AuthConfig> {
  private final ConfigModule module;

  /**
   * Supplies the ResourceProvider argument; it is read on each get(), not in the constructor.
   */
  private final Provider<ResourceProvider> loggerProvider;

  public SettingsFactory(ConfigModule module, Provider<ResourceProvider> loggerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public AuthConfig get() {
    return provideSettings();
  }

  public  AuthConfig provideSettings() {
    return proxySettings(module, loggerProvider.get());
  }

  public static SettingsFactory create(ConfigModule module,
      Provider<ResourceProvider> loggerProvider) {
    return new SettingsFactory(module, loggerProvider);
  }

  /**
   * A null AuthConfig from the module becomes a NullPointerException carrying the message.
   */
  public static  AuthConfig proxySettings(ConfigModule instance, ResourceProvider logger) {
    return Preconditions.checkNotNull(instance.provideAuthConfig(logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
