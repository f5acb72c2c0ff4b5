/*
 * Turns a SessionManager into an OkHttpClient.Builder through
 * DefaultSourceModule.provideOkHttpClient. The builder it yields is the type that
 * DataRepositoryProvidesFactory, DataSourceProvidesFactory and PresenterProvidesFactory take from
 * their first provider. Because get() calls the module anew each time, each consumer receives
 * whatever the module returns on that call.
 */
package com.lorranix.ngtv.di;

import com.lorranix.core.SessionManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Produces okhttp3.OkHttpClient.Builder from the SessionManager via the module's provideOkHttpClient, with one
 * module call per get().
 */
public final class RetrofitProvidesFactory implements Factory<okhttp3.OkHttpClient.Builder> {
  private final DefaultSourceModule module;

  /**
   * Supplies the SessionManager, read once per get().
   */
  private final Provider<SessionManager> appConfigProvider;

  public RetrofitProvidesFactory(DefaultSourceModule module, Provider<SessionManager> appConfigProvider) {
    this.module = module;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public okhttp3.OkHttpClient.Builder get() {
    return proxyProvideRetrofit(module, appConfigProvider.get());
  }

  public static RetrofitProvidesFactory create(DefaultSourceModule module,
      Provider<SessionManager> appConfigProvider) {
    return new RetrofitProvidesFactory(module, appConfigProvider);
  }

  public static okhttp3.OkHttpClient.Builder proxyProvideRetrofit(DefaultSourceModule instance,
      SessionManager appConfig) {
    // A null builder throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideOkHttpClient(appConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
