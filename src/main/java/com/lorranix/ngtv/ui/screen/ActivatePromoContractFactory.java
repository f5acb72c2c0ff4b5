/*
 * Supplies ScreenContract.PlaybackState.ActivatePromoContract to Dagger by passing a
 * StateViewPresenter from the stored provider to ScreenModule.providePlaybackErrorSolver. get()
 * serves injection through the Factory interface, and create() builds the factory from a module
 * and a provider. The static proxy makes the same module call with a presenter the caller already
 * has. Both paths throw NullPointerException if the module returns null.
 */
package com.lorranix.ngtv.ui.screen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.lorranix.ngtv.ui.screen.stateview.StateViewPresenter;
import javax.inject.Provider;

public final class ActivatePromoContractFactory implements Factory<ScreenContract.PlaybackState.ActivatePromoContract> {
  private final ScreenModule module;

  private final Provider<StateViewPresenter> stateViewPresenterProvider;

  public ActivatePromoContractFactory(ScreenModule module, Provider<StateViewPresenter> stateViewPresenterProvider) {
    this.module = module;
    this.stateViewPresenterProvider = stateViewPresenterProvider;
  }

  @Override
  public ScreenContract.PlaybackState.ActivatePromoContract get() {
    // The presenter provider is asked again on every get(), so how StateViewPresenter is scoped
    // decides whether callers share one.
    return Preconditions.checkNotNull(module.providePlaybackErrorSolver(stateViewPresenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ActivatePromoContractFactory create(ScreenModule module,
      Provider<StateViewPresenter> stateViewPresenterProvider) {
    return new ActivatePromoContractFactory(module, stateViewPresenterProvider);
  }

  /** Proxies {@link ScreenModule#providePlaybackErrorSolver(StateViewPresenter)}. */
  public static ScreenContract.PlaybackState.ActivatePromoContract provideActivatePromoContract(ScreenModule instance,
      StateViewPresenter stateViewPresenter) {
    return Preconditions.checkNotNull(instance.providePlaybackErrorSolver(stateViewPresenter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
