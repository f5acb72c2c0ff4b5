/*
 * Supplies an okhttp3 HttpLoggingInterceptor from
 * DefaultSourceModule.providePlaylistHttpLoggingInterceptor. It takes no upstream providers, and
 * get() and the static proxyProvideInterceptor reach the module the same way.
 */
package com.lorranix.ngtv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InterceptorProvidesFactory implements Factory<okhttp3.logging.HttpLoggingInterceptor> {
  private final DefaultSourceModule module;

  public InterceptorProvidesFactory(DefaultSourceModule module) {
    this.module = module;
  }

  @Override
  public okhttp3.logging.HttpLoggingInterceptor get() {
    return proxyProvideInterceptor(module);
  }

  public static InterceptorProvidesFactory create(DefaultSourceModule module) {
    return new InterceptorProvidesFactory(module);
  }

  public static okhttp3.logging.HttpLoggingInterceptor proxyProvideInterceptor(DefaultSourceModule instance) {
    // Each invocation makes a fresh module call. A null result becomes a NullPointerException with
    // this message.
    return Preconditions.checkNotNull(instance.providePlaylistHttpLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
