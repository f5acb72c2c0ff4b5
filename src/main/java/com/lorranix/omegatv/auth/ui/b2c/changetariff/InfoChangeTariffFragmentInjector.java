package com.lorranix.omegatv.auth.ui.b2c.changetariff;

import androidx.lifecycle.ab;

public final class InfoChangeTariffFragmentInjector {
    /**
     * Assigns the field directly, so viewModelFactory must stay non-private; null is stored
     * unchecked.
     */
    public static void injectViewModelFactory(InfoChangeTariffFragment instance, ab.b_2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
