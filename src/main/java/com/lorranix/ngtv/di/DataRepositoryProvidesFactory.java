package com.lorranix.ngtv.di;

import com.lorranix.ngtv.data.network.DefaultEpgClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.util.Set;
import javax.inject.Provider;

/**
 * Builds the DefaultEpgClient from three upstream values: an okhttp3.x.a_2, an okhttp3.a.a_2 and
 * the interceptor set. All three go unchanged to provideEpgClient.
 */
public final class DataRepositoryProvidesFactory implements Factory<DefaultEpgClient> {
  private final DefaultSourceModule module;

  private final Provider<okhttp3.x.a_2> retrofitProvider;

  private final Provider<okhttp3.a.a_2> okHttpClientProvider;

  private final Provider<Set<okhttp3.u>> interceptorsProvider;

  public DataRepositoryProvidesFactory(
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
  public DefaultEpgClient get() {
    // Providers are queried in declaration order on each call. An empty interceptor set is passed
    // through as it is.
    return proxyProvideDataRepository(module, retrofitProvider.get(), okHttpClientProvider.get(), interceptorsProvider.get());
  }

  public static DataRepositoryProvidesFactory create(
      DefaultSourceModule module,
      Provider<okhttp3.x.a_2> retrofitProvider,
      Provider<okhttp3.a.a_2> okHttpClientProvider,
      Provider<Set<okhttp3.u>> interceptorsProvider) {
    return new DataRepositoryProvidesFactory(module, retrofitProvider, okHttpClientProvider, interceptorsProvider);
  }

  public static DefaultEpgClient proxyProvideDataRepository(
      DefaultSourceModule instance,
      okhttp3.x.a_2 retrofit,
      okhttp3.a.a_2 okHttpClient,
      Set<okhttp3.u> interceptors) {
    // A null from the module is turned into a NullPointerException.
    return Preconditions.checkNotNull(instance.provideEpgClient(retrofit, okHttpClient, interceptors), "Cannot return null from a non-@Nullable @Provides method");
  }
}
