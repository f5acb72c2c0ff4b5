package com.lorranix.ngtv.di;

import com.lorranix.ngtv.data.network.DefaultPlaylistClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.util.Set;
import javax.inject.Provider;

/**
 * Builds the DefaultPlaylistClient from an okhttp3.x.a_2, an okhttp3.a.a_2 and the interceptor
 * set, handing all three to providePlaylistClient without change.
 */
public final class DataSourceProvidesFactory implements Factory<DefaultPlaylistClient> {
  private final DefaultSourceModule module;

  private final Provider<okhttp3.x.a_2> retrofitProvider;

  private final Provider<okhttp3.a.a_2> okHttpClientProvider;

  private final Provider<Set<okhttp3.u>> interceptorsProvider;

  public DataSourceProvidesFactory(
      DefaultSourceModule module,
      Provider<okhttp3.x.a_2> retrofitProvider,
      Provider<okhttp3.a.a_2> okHttpClientProvider,
      Provider<Set<okhttp3.u>> interceptorsProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.interceptorsProvider = interceptorsProvider;
  }

  @Override
  public DefaultPlaylistClient get() {
    // Every get() resolves all three providers again in this order, so the client is rebuilt on
    // each call unless a caller caches it.
    return proxyProvideDataSource(module, retrofitProvider.get(), okHttpClientProvider.get(), interceptorsProvider.get());
  }

  public static DataSourceProvidesFactory create(
      DefaultSourceModule module,
      Provider<okhttp3.x.a_2> retrofitProvider,
      Provider<okhttp3.a.a_2> okHttpClientProvider,
      Provider<Set<okhttp3.u>> interceptorsProvider) {
    return new DataSourceProvidesFactory(module, retrofitProvider, okHttpClientProvider, interceptorsProvider);
  }

  public static DefaultPlaylistClient proxyProvideDataSource(
      DefaultSourceModule instance,
      okhttp3.x.a_2 retrofit,
      okhttp3.a.a_2 okHttpClient,
      Set<okhttp3.u> interceptors) {
    // A null client surfaces as a NullPointerException.
    return Preconditions.checkNotNull(instance.providePlaylistClient(retrofit, okHttpClient, interceptors), "Cannot return null from a non-@Nullable @Provides method");
  }
}
