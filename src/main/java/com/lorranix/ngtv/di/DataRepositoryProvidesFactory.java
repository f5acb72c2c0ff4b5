/*
 * Wires the EPG client. get() pulls a fresh value from each of three providers and passes them,
 * with the held module, to the static proxyProvideDataRepository. That method calls
 * provideEpgClient and rejects a null result. The factory keeps no state beyond the module and
 * providers it was built with, so each get() repeats the whole chain.
 */
package com.lorranix.ngtv.di;

import com.lorranix.ngtv.data.network.DefaultEpgClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.util.Set;
import javax.inject.Provider;

/**
 * Builds the DefaultEpgClient from three upstream values: an okhttp3.OkHttpClient.Builder, an okhttp3.logging.HttpLoggingInterceptor and
 * the interceptor set. All three go unchanged to provideEpgClient.
 */
public final class DataRepositoryProvidesFactory implements Factory<DefaultEpgClient> {
  private final DefaultSourceModule module;

  /**
   * Supplies the OkHttpClient.Builder that becomes the first argument of provideEpgClient.
   */
  private final Provider<okhttp3.OkHttpClient.Builder> retrofitProvider;

  private final Provider<okhttp3.logging.HttpLoggingInterceptor> okHttpClientProvider;

  private final Provider<Set<okhttp3.Interceptor>> interceptorsProvider;

  public DataRepositoryProvidesFactory(
      DefaultSourceModule module,
      Provider<okhttp3.OkHttpClient.Builder> retrofitProvider,
      Provider<okhttp3.logging.HttpLoggingInterceptor> okHttpClientProvider,
      Provider<Set<okhttp3.Interceptor>> interceptorsProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.interceptorsProvider = interceptorsProvider;
  }

  @Override
  public DefaultEpgClient get() {
    // Java evaluates arguments left to right, so the builder provider is asked first, then the
    // logging interceptor, then the interceptor set. An exception from any of them stops the chain
    // before the module is called.
    return proxyProvideDataRepository(module, retrofitProvider.get(), okHttpClientProvider.get(), interceptorsProvider.get());
  }

  public static DataRepositoryProvidesFactory create(
      DefaultSourceModule module,
      Provider<okhttp3.OkHttpClient.Builder> retrofitProvider,
      Provider<okhttp3.logging.HttpLoggingInterceptor> okHttpClientProvider,
      Provider<Set<okhttp3.Interceptor>> interceptorsProvider) {
    return new DataRepositoryProvidesFactory(module, retrofitProvider, okHttpClientProvider, interceptorsProvider);
  }

  public static DefaultEpgClient proxyProvideDataRepository(
      DefaultSourceModule instance,
      okhttp3.OkHttpClient.Builder retrofit,
      okhttp3.logging.HttpLoggingInterceptor okHttpClient,
      Set<okhttp3.Interceptor> interceptors) {
    // A null DefaultEpgClient from the module throws NullPointerException with this message
    // instead of being returned.
    return Preconditions.checkNotNull(instance.provideEpgClient(retrofit, okHttpClient, interceptors), "Cannot return null from a non-@Nullable @Provides method");
  }
}
