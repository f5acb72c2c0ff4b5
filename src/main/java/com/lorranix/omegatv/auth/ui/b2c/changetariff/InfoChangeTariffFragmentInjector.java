/*
 * Writes a ViewModelProvider.Factory straight into InfoChangeTariffFragment's viewModelFactory
 * field, which must therefore be visible within this package.
 */
package com.lorranix.omegatv.auth.ui.b2c.changetariff;

import androidx.lifecycle.ViewModelProvider;

public final class InfoChangeTariffFragmentInjector {
    public static void injectViewModelFactory(InfoChangeTariffFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
