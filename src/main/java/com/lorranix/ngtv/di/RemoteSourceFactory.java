/*
 * Builds a DefaultTimeshiftRepository for Dagger through
 * TimeshiftModule.provideTimeshiftRepository. get() goes to provideRemoteSource, which reads five
 * stored providers (a DefaultTimeshiftClient, a SourceManager, an AppContextHolder, a
 * SourcesConfig and a SessionManager) and hands the values with the module to the static
 * proxyRemoteSource. That method calls the module and rejects null. Nothing is cached, so every
 * get() resolves the five providers again.
 */
package com.lorranix.ngtv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.lorranix.core.SessionManager;
import com.lorranix.ngtv.api.timeshift.DefaultTimeshiftClient;
import com.lorranix.ngtv.common.SourceContract.SourceManager;
import com.lorranix.ngtv.domain.dialog.AppContextHolder;
import com.lorranix.ngtv.domain.playlist.SourcesConfig;
import com.lorranix.ngtv.data.repository.timeshift.DefaultTimeshiftRepository;
import javax.inject.Provider;

public final class RemoteSourceFactory implements Factory<DefaultTimeshiftRepository> {
  private final TimeshiftModule module;

  /**
   * Yields the DefaultTimeshiftClient, the first module argument.
   */
  private final Provider<DefaultTimeshiftClient> apiProvider;

  private final Provider<SourceManager> dataSourceProvider;

  /**
   * Yields an AppContextHolder, passed third.
   */
  private final Provider<AppContextHolder> useCaseProvider;

  /**
   * Yields the SourcesConfig passed fourth.
   */
  private final Provider<SourcesConfig> cacheRepositoryProvider;

  private final Provider<SessionManager> settingsProvider;

  public RemoteSourceFactory(
      TimeshiftModule module,
      Provider<DefaultTimeshiftClient> apiProvider,
      Provider<SourceManager> dataSourceProvider,
      Provider<AppContextHolder> useCaseProvider,
      Provider<SourcesConfig> cacheRepositoryProvider,
      Provider<SessionManager> settingsProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.useCaseProvider = useCaseProvider;
    this.cacheRepositoryProvider = cacheRepositoryProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public DefaultTimeshiftRepository get() {
    return provideRemoteSource();
  }

  public  DefaultTimeshiftRepository provideRemoteSource() {
    // Providers are read left to right before the module runs; an exception in one skips the rest
    // and the module call.
    return proxyRemoteSource(module, apiProvider.get(), dataSourceProvider.get(), useCaseProvider.get(), cacheRepositoryProvider.get(), settingsProvider.get());
  }

  public static RemoteSourceFactory create(
      TimeshiftModule module,
      Provider<DefaultTimeshiftClient> apiProvider,
      Provider<SourceManager> dataSourceProvider,
      Provider<AppContextHolder> useCaseProvider,
      Provider<SourcesConfig> cacheRepositoryProvider,
      Provider<SessionManager> settingsProvider) {
    return new RemoteSourceFactory(module, apiProvider, dataSourceProvider, useCaseProvider, cacheRepositoryProvider, settingsProvider);
  }

  /**
   * Usable without a factory instance when all five values are at hand; they are passed in the
   * order provideTimeshiftRepository declares.
   */
  public static  DefaultTimeshiftRepository proxyRemoteSource(
      TimeshiftModule instance,
      DefaultTimeshiftClient api,
      SourceManager dataSource,
      AppContextHolder useCase,
      SourcesConfig cacheRepository,
      SessionManager settings) {
    // A null repository from the module becomes a NullPointerException with the message.
    return Preconditions.checkNotNull(instance.provideTimeshiftRepository(api, dataSource, useCase, cacheRepository, settings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
