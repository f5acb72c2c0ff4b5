/*
 * Provides the ScreenFormatter by passing an AppAnalytics from its provider to
 * ScreenModule.provideScreenFormatter. get() resolves the analytics dependency on each call. The
 * static provideScreenFormatter makes the same call with an instance already in hand. A null
 * formatter raises NullPointerException on both paths.
 */
package com.lorranix.ngtv.ui.screen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.lorranix.ngtv.domain.analytics.AppAnalytics;
import com.lorranix.ngtv.ui.screen.debugview.ScreenFormatter;
import javax.inject.Provider;

public final class ScreenInteractorFactory implements Factory<ScreenFormatter> {
  private final ScreenModule module;

  /**
   * This provider yields AppAnalytics, the module method's only argument.
   */
  private final Provider<AppAnalytics> interactorProvider;

  public ScreenInteractorFactory(ScreenModule module, Provider<AppAnalytics> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public ScreenFormatter get() {
    return Preconditions.checkNotNull(module.provideScreenFormatter(interactorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a new factory on every call; nothing is cached.
   */
  public static ScreenInteractorFactory create(ScreenModule module, Provider<AppAnalytics> interactorProvider) {
    return new ScreenInteractorFactory(module, interactorProvider);
  }

  /** Proxies {@link ScreenModule#provideScreenFormatter(AppAnalytics)}. */
  public static ScreenFormatter provideScreenFormatter(ScreenModule instance, AppAnalytics interactor) {
    return Preconditions.checkNotNull(instance.provideScreenFormatter(interactor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
