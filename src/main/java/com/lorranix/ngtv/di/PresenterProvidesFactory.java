/*
 * Assembles a DefaultTimeshiftClient via DefaultSourceModule.provideTimeshiftClient from an
 * OkHttpClient.Builder, an HttpLoggingInterceptor, the interceptor set and a SessionManager. get()
 * pulls a fresh value from each of the four providers and passes them to the static
 * proxyProvidePresenter. That method performs the module call and turns a null result into an
 * exception. Nothing is cached, so every get() repeats the whole chain.
 */
package com.lorranix.ngtv.di;

import com.lorranix.ngtv.api.timeshift.DefaultTimeshiftClient;
import com.lorranix.core.SessionManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.util.Set;
import javax.inject.Provider;

public final class PresenterProvidesFactory implements Factory<DefaultTimeshiftClient> {
  private final DefaultSourceModule module;

  /**
   * Supplies the OkHttpClient.Builder passed first to provideTimeshiftClient.
   */
  private final Provider<okhttp3.OkHttpClient.Builder> retrofitProvider;

  /**
   * Supplies the HttpLoggingInterceptor passed second.
   */
  private final Provider<okhttp3.logging.HttpLoggingInterceptor> okHttpClientProvider;

  /**
   * Supplies the set of okhttp3 interceptors passed third.
   */
  private final Provider<Set<okhttp3.Interceptor>> interceptorsProvider;

  /**
   * Supplies the SessionManager passed last. Unlike the playlist and EPG client factories, this
   * client also receives it.
   */
  private final Provider<SessionManager> appConfigProvider;

  public PresenterProvidesFactory(
      DefaultSourceModule module,
      Provider<okhttp3.OkHttpClient.Builder> retrofitProvider,
      Provider<okhttp3.logging.HttpLoggingInterceptor> okHttpClientProvider,
      Provider<Set<okhttp3.Interceptor>> interceptorsProvider,
      Provider<SessionManager> appConfigProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.interceptorsProvider = interceptorsProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public DefaultTimeshiftClient get() {
    // Providers are read left to right: builder, logging interceptor, interceptor set, then
    // SessionManager. An exception from any of them stops the call before the module is reached.
    return proxyProvidePresenter(module, retrofitProvider.get(), okHttpClientProvider.get(), interceptorsProvider.get(), appConfigProvider.get());
  }

  public static PresenterProvidesFactory create(
      DefaultSourceModule module,
      Provider<okhttp3.OkHttpClient.Builder> retrofitProvider,
      Provider<okhttp3.logging.HttpLoggingInterceptor> okHttpClientProvider,
      Provider<Set<okhttp3.Interceptor>> interceptorsProvider,
      Provider<SessionManager> appConfigProvider) {
    return new PresenterProvidesFactory(module, retrofitProvider, okHttpClientProvider, interceptorsProvider, appConfigProvider);
  }

  public static DefaultTimeshiftClient proxyProvidePresenter(
      DefaultSourceModule instance,
      okhttp3.OkHttpClient.Builder retrofit,
      okhttp3.logging.HttpLoggingInterceptor okHttpClient,
      Set<okhttp3.Interceptor> interceptors,
      SessionManager appConfig) {
    // A null DefaultTimeshiftClient throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideTimeshiftClient(retrofit, okHttpClient, interceptors, appConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
