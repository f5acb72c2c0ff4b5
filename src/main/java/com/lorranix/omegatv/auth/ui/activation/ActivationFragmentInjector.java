/*
 * Assigns the supplied ViewModelProvider.Factory directly to the viewModelFactory field of an
 * ActivationFragment.
 */
package com.lorranix.omegatv.auth.ui.activation;

import androidx.lifecycle.ViewModelProvider;

public final class ActivationFragmentInjector {
  public static void injectViewModelFactory(
      ActivationFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
