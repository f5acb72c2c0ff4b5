/*
 * get() runs through provideLocalSource to the static proxyLocalSource, which calls
 * TimeshiftModule.provideInteractor with six values and refuses a null result. The six values come
 * from stored providers: a DefaultTimeshiftRepository, a DefaultTimeshiftClient, a SessionManager,
 * a SchedulerProvider, a ChannelListView and an EpgInteractor. The constructor only stores them,
 * and they are read only when an Interactor is requested.
 */
package com.lorranix.ngtv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.lorranix.common.SchedulerProvider;
import com.lorranix.core.SessionManager;
import com.lorranix.ngtv.api.timeshift.DefaultTimeshiftClient;
import com.lorranix.ngtv.common.MainScreenContract.ChannelListView;
import com.lorranix.ngtv.common.TimeshiftContract.Interactor;
import com.lorranix.ngtv.data.repository.timeshift.DefaultTimeshiftRepository;
import com.lorranix.ngtv.domain.channels.EpgInteractor;
import javax.inject.Provider;

/**
 * Dagger factory for Interactor, created by TimeshiftModule.provideInteractor. Nothing is
 * cached, so every get() yields a new interactor.
 */
public final class LocalSourceFactory implements Factory<Interactor> {
  private final TimeshiftModule module;

  /**
   * Yields a DefaultTimeshiftRepository, the type RemoteSourceFactory produces; it is the first
   * module argument.
   */
  private final Provider<DefaultTimeshiftRepository> remoteApiProvider;

  /**
   * Yields the DefaultTimeshiftClient passed second.
   */
  private final Provider<DefaultTimeshiftClient> localDbProvider;

  private final Provider<SessionManager> settingsProvider;

  /**
   * Yields a SchedulerProvider, the fourth module argument.
   */
  private final Provider<SchedulerProvider> loggerProvider;

  /**
   * Yields a ChannelListView, the fifth module argument.
   */
  private final Provider<ChannelListView> repositoryProvider;

  private final Provider<EpgInteractor> useCaseProvider;

  public LocalSourceFactory(
      TimeshiftModule module,
      Provider<DefaultTimeshiftRepository> remoteApiProvider,
      Provider<DefaultTimeshiftClient> localDbProvider,
      Provider<SessionManager> settingsProvider,
      Provider<SchedulerProvider> loggerProvider,
      Provider<ChannelListView> repositoryProvider,
      Provider<EpgInteractor> useCaseProvider) {
    this.module = module;
    this.remoteApiProvider = remoteApiProvider;
    this.localDbProvider = localDbProvider;
    this.settingsProvider = settingsProvider;
    this.loggerProvider = loggerProvider;
    this.repositoryProvider = repositoryProvider;
    this.useCaseProvider = useCaseProvider;
  }

  @Override
  public Interactor get() {
    return provideLocalSource();
  }

  public  Interactor provideLocalSource() {
    // Java evaluates these calls left to right, so the repository is resolved first and the
    // EpgInteractor last; if any provider throws, the later ones are not read and
    // provideInteractor is not called.
    return proxyLocalSource(module, remoteApiProvider.get(), localDbProvider.get(), settingsProvider.get(), loggerProvider.get(), repositoryProvider.get(), useCaseProvider.get());
  }

  public static LocalSourceFactory create(
      TimeshiftModule module,
      Provider<DefaultTimeshiftRepository> remoteApiProvider,
      Provider<DefaultTimeshiftClient> localDbProvider,
      Provider<SessionManager> settingsProvider,
      Provider<SchedulerProvider> loggerProvider,
      Provider<ChannelListView> repositoryProvider,
      Provider<EpgInteractor> useCaseProvider) {
    // Only forwards to the constructor; each call makes a distinct factory over the same
    // providers.
    return new LocalSourceFactory(module, remoteApiProvider, localDbProvider, settingsProvider, loggerProvider, repositoryProvider, useCaseProvider);
  }

  /**
   * This Interactor is TimeshiftContract.Interactor, a different type from the
   * SourceContract.Interactor that StorageFactory supplies.
   */
  public static  Interactor proxyLocalSource(
      TimeshiftModule instance,
      DefaultTimeshiftRepository remoteApi,
      DefaultTimeshiftClient localDb,
      SessionManager settings,
      SchedulerProvider logger,
      ChannelListView repository,
      EpgInteractor useCase) {
    // A null from provideInteractor becomes a NullPointerException with the message.
    return Preconditions.checkNotNull(instance.provideInteractor(remoteApi, localDb, settings, logger, repository, useCase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
