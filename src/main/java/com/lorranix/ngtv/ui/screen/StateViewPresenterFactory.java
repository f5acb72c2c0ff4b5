/*
 * Creates the StateViewPresenter by passing a ConnectionChecker and a ResourceProvider to
 * ScreenModule.providePlaybackStatePresenter. StateViewPresenter is also the input that
 * ActivatePromoContractFactory and InfoContractFactory take through a Provider. get() resolves
 * both inputs on each call, while provideStateViewPresenter takes resolved instances. Both paths
 * throw NullPointerException if the module returns null.
 */
package com.lorranix.ngtv.ui.screen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.lorranix.common.android.ConnectionChecker;
import com.lorranix.common.android.ResourceProvider;
import com.lorranix.ngtv.ui.screen.stateview.StateViewPresenter;
import javax.inject.Provider;

public final class StateViewPresenterFactory implements Factory<StateViewPresenter> {
  private final ScreenModule module;

  /**
   * Supplies the ConnectionChecker, the first module argument; deviceInfoProvider supplies the
   * ResourceProvider, which is the second.
   */
  private final Provider<ConnectionChecker> userSessionProvider;

  private final Provider<ResourceProvider> deviceInfoProvider;

  public StateViewPresenterFactory(ScreenModule module, Provider<ConnectionChecker> userSessionProvider,
      Provider<ResourceProvider> deviceInfoProvider) {
    this.module = module;
    this.userSessionProvider = userSessionProvider;
    this.deviceInfoProvider = deviceInfoProvider;
  }

  @Override
  public StateViewPresenter get() {
    // userSessionProvider is read before deviceInfoProvider, matching the module's parameter
    // order, so a failure in the first means the second is never asked.
    return Preconditions.checkNotNull(
        module.providePlaybackStatePresenter(userSessionProvider.get(), deviceInfoProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StateViewPresenterFactory create(ScreenModule module,
      Provider<ConnectionChecker> userSessionProvider, Provider<ResourceProvider> deviceInfoProvider) {
    return new StateViewPresenterFactory(module, userSessionProvider, deviceInfoProvider);
  }

  /** Proxies {@link ScreenModule#providePlaybackStatePresenter(ConnectionChecker, ResourceProvider)}. */
  public static StateViewPresenter provideStateViewPresenter(ScreenModule instance, ConnectionChecker userSession,
      ResourceProvider deviceInfo) {
    return Preconditions.checkNotNull(instance.providePlaybackStatePresenter(userSession, deviceInfo),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
