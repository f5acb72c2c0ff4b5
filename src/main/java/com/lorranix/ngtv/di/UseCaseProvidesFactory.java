/*
 * Produces an EpgHolder by passing a SchedulerProvider to EpgModule.provideEpgHolder. get() reads
 * the provider and calls the static proxyProvideEpgHolder on each invocation.
 * ViewModelProvidesFactory takes an EpgHolder from one of its providers.
 */
package com.lorranix.ngtv.di;

import com.lorranix.ngtv.domain.epg.EpgHolder;
import com.lorranix.common.SchedulerProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UseCaseProvidesFactory implements Factory<EpgHolder> {
  private final EpgModule module;

  /**
   * Supplies the SchedulerProvider that becomes the only argument of provideEpgHolder.
   */
  private final Provider<SchedulerProvider> sessionStoreProvider;

  public UseCaseProvidesFactory(EpgModule module,
      Provider<SchedulerProvider> sessionStoreProvider) {
    this.module = module;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  @Override
  public EpgHolder get() {
    return proxyProvideEpgHolder(module, sessionStoreProvider.get());
  }

  public static UseCaseProvidesFactory create(EpgModule module,
      Provider<SchedulerProvider> sessionStoreProvider) {
    return new UseCaseProvidesFactory(module, sessionStoreProvider);
  }

  public static EpgHolder proxyProvideEpgHolder(EpgModule instance,
      SchedulerProvider sessionStore) {
    // A null EpgHolder throws NullPointerException with this message, so get() never returns null.
    return Preconditions.checkNotNull(instance.provideEpgHolder(sessionStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
