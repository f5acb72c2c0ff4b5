/*
 * Supplies a SourceManager to Dagger through CustomSourceModule.provideSourceManager. get() goes
 * to provideSessionRepository, which reads an Android Context, a SessionManager and an
 * AppAnalytics from the stored providers and passes them with the module to the static
 * proxySessionRepository. That method calls the module and rejects null. Each get() resolves the
 * three providers and calls the module again.
 */
package com.lorranix.ngtv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import android.content.Context;
import com.lorranix.core.SessionManager;
import com.lorranix.ngtv.common.SourceContract.SourceManager;
import com.lorranix.ngtv.domain.analytics.AppAnalytics;
import javax.inject.Provider;

public final class SessionRepositoryFactory implements Factory<SourceManager> {
  private final CustomSourceModule module;

  /**
   * Yields the Android Context given to the module first.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SessionManager> settingsProvider;

  /**
   * Yields the AppAnalytics passed third.
   */
  private final Provider<AppAnalytics> preferencesProvider;

  public SessionRepositoryFactory(
      CustomSourceModule module,
      Provider<Context> contextProvider,
      Provider<SessionManager> settingsProvider,
      Provider<AppAnalytics> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SourceManager get() {
    return provideSessionRepository();
  }

  public  SourceManager provideSessionRepository() {
    // Context is resolved first and AppAnalytics last; if an earlier provider throws, the later
    // ones and the module are not reached.
    return proxySessionRepository(module, contextProvider.get(), settingsProvider.get(), preferencesProvider.get());
  }

  public static SessionRepositoryFactory create(
      CustomSourceModule module,
      Provider<Context> contextProvider,
      Provider<SessionManager> settingsProvider,
      Provider<AppAnalytics> preferencesProvider) {
    return new SessionRepositoryFactory(module, contextProvider, settingsProvider, preferencesProvider);
  }

  public static  SourceManager proxySessionRepository(
      CustomSourceModule instance,
      Context context,
      SessionManager settings,
      AppAnalytics analytics) {
    // A null SourceManager from the module becomes a NullPointerException with the message.
    return Preconditions.checkNotNull(instance.provideSourceManager(context, settings, analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
