/*
 * Supplies an okhttp3 HttpLoggingInterceptor from
 * DefaultSourceModule.provideTimeshiftHttpLoggingInterceptor. get() delegates to the static
 * proxyProvideClient, which callers can also use directly without building a factory.
 */
package com.lorranix.ngtv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClientProvidesFactory implements Factory<okhttp3.logging.HttpLoggingInterceptor> {
  private final DefaultSourceModule module;

  public ClientProvidesFactory(DefaultSourceModule module) {
    this.module = module;
  }

  @Override
  public okhttp3.logging.HttpLoggingInterceptor get() {
    return proxyProvideClient(module);
  }

  public static ClientProvidesFactory create(DefaultSourceModule module) {
    return new ClientProvidesFactory(module);
  }

  public static okhttp3.logging.HttpLoggingInterceptor proxyProvideClient(DefaultSourceModule instance) {
    // Each call reaches the module again, and nothing is cached here. A null result throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideTimeshiftHttpLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
