/*
 * Supplies an okhttp3 HttpLoggingInterceptor taken from
 * DefaultSourceModule.provideEpgHttpLoggingInterceptor, with no upstream providers. get() and the
 * static create/proxy pair both reach the module through proxyProvideCache.
 */
package com.lorranix.ngtv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheProvidesFactory implements Factory<okhttp3.logging.HttpLoggingInterceptor> {
  private final DefaultSourceModule module;

  public CacheProvidesFactory(DefaultSourceModule module) {
    this.module = module;
  }

  @Override
  public okhttp3.logging.HttpLoggingInterceptor get() {
    return proxyProvideCache(module);
  }

  public static CacheProvidesFactory create(DefaultSourceModule module) {
    return new CacheProvidesFactory(module);
  }

  public static okhttp3.logging.HttpLoggingInterceptor proxyProvideCache(DefaultSourceModule instance) {
    // Each call asks the module again, and nothing is cached. A null result becomes a
    // NullPointerException with this message, so get() never returns null.
    return Preconditions.checkNotNull(instance.provideEpgHttpLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
