/*
 * Supplies ScreenContract.PlaybackState.InfoContract through
 * ScreenModule.providePlaybackStateListener, which takes a StateViewPresenter, the same input the
 * activate-promo factory takes. get() pulls the presenter from its provider and calls the module.
 * The static proxy does the same with a presenter passed in, so callers can skip the provider. A
 * null result from the module fails with NullPointerException.
 */
package com.lorranix.ngtv.ui.screen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.lorranix.ngtv.ui.screen.stateview.StateViewPresenter;
import javax.inject.Provider;

public final class InfoContractFactory implements Factory<ScreenContract.PlaybackState.InfoContract> {
  private final ScreenModule module;

  private final Provider<StateViewPresenter> stateViewPresenterProvider;

  public InfoContractFactory(ScreenModule module, Provider<StateViewPresenter> stateViewPresenterProvider) {
    this.module = module;
    this.stateViewPresenterProvider = stateViewPresenterProvider;
  }

  @Override
  public ScreenContract.PlaybackState.InfoContract get() {
    // Each call runs the module method again; this class caches nothing.
    return Preconditions.checkNotNull(module.providePlaybackStateListener(stateViewPresenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static InfoContractFactory create(ScreenModule module,
      Provider<StateViewPresenter> stateViewPresenterProvider) {
    return new InfoContractFactory(module, stateViewPresenterProvider);
  }

  /** Proxies {@link ScreenModule#providePlaybackStateListener(StateViewPresenter)}. */
  public static ScreenContract.PlaybackState.InfoContract provideInfoContract(ScreenModule instance,
      StateViewPresenter stateViewPresenter) {
    return Preconditions.checkNotNull(instance.providePlaybackStateListener(stateViewPresenter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
