/*
 * Wires the playlist client. get() pulls a fresh value from each of three providers and passes
 * them, with the held module, to the static proxyProvidePlaylist path in proxyProvideDataSource,
 * which calls providePlaylistClient and rejects null. The factory holds only the module and
 * providers given at construction, so every get() repeats the chain and yields whatever the module
 * returns that time.
 */
package com.lorranix.ngtv.di;

import com.lorranix.ngtv.data.network.DefaultPlaylistClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.util.Set;
import javax.inject.Provider;

/**
 * Builds the DefaultPlaylistClient from an okhttp3.OkHttpClient.Builder, an okhttp3.logging.HttpLoggingInterceptor and the interceptor
 * set, handing all three to providePlaylistClient without change.
 */
public final class DataSourceProvidesFactory implements Factory<DefaultPlaylistClient> {
  private final DefaultSourceModule module;

  /**
   * Supplies the OkHttpClient.Builder that becomes the first argument of providePlaylistClient.
   */
  private final Provider<okhttp3.OkHttpClient.Builder> retrofitProvider;

  private final Provider<okhttp3.logging.HttpLoggingInterceptor> okHttpClientProvider;

  private final Provider<Set<okhttp3.Interceptor>> interceptorsProvider;

  public DataSourceProvidesFactory(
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
  public DefaultPlaylistClient get() {
    // Arguments are evaluated left to right: the builder first, then the logging interceptor, then
    // the interceptor set. An exception from any provider prevents the module call.
    return proxyProvideDataSource(module, retrofitProvider.get(), okHttpClientProvider.get(), interceptorsProvider.get());
  }

  public static DataSourceProvidesFactory create(
      DefaultSourceModule module,
      Provider<okhttp3.OkHttpClient.Builder> retrofitProvider,
      Provider<okhttp3.logging.HttpLoggingInterceptor> okHttpClientProvider,
      Provider<Set<okhttp3.Interceptor>> interceptorsProvider) {
    return new DataSourceProvidesFactory(module, retrofitProvider, okHttpClientProvider, interceptorsProvider);
  }

  public static DefaultPlaylistClient proxyProvideDataSource(
      DefaultSourceModule instance,
      okhttp3.OkHttpClient.Builder retrofit,
      okhttp3.logging.HttpLoggingInterceptor okHttpClient,
      Set<okhttp3.Interceptor> interceptors) {
    // A null DefaultPlaylistClient from the module throws NullPointerException with this message,
    // so get() never returns null.
    return Preconditions.checkNotNull(instance.providePlaylistClient(retrofit, okHttpClient, interceptors), "Cannot return null from a non-@Nullable @Provides method");
  }
}
