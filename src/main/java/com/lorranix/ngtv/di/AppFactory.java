/*
 * Supplies AppConfig to Dagger from ConfigModule.provideAppConfig. Each get() first pulls a
 * ResourceProvider from loggerProvider, then hands module and ResourceProvider to the static
 * proxyApp, which calls the module and rejects null. Nothing is kept between calls, so the module
 * method runs again on every request.
 */
package com.lorranix.ngtv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.lorranix.common.android.ResourceProvider;
import com.lorranix.ngtv.AppConfig;
import javax.inject.Provider;

public final class AppFactory implements Factory<AppConfig> {
  private final ConfigModule module;

  /**
   * Read once per get() rather than in the constructor, so the ResourceProvider is resolved only
   * when an AppConfig is asked for.
   */
  private final Provider<ResourceProvider> loggerProvider;

  public AppFactory(ConfigModule module, Provider<ResourceProvider> loggerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public AppConfig get() {
    return provideApp();
  }

  public  AppConfig provideApp() {
    return proxyApp(module, loggerProvider.get());
  }

  public static AppFactory create(ConfigModule module, Provider<ResourceProvider> loggerProvider) {
    return new AppFactory(module, loggerProvider);
  }

  /**
   * A null from provideAppConfig ends in NullPointerException carrying the message.
   */
  public static  AppConfig proxyApp(ConfigModule instance, ResourceProvider logger) {
    return Preconditions.checkNotNull(instance.provideAppConfig(logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
