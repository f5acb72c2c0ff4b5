package com.lorranix.omegatv.auth.ui.b2c.payment;

import androidx.lifecycle.ab;

public final class PaymentTariffFragmentMembersInjector {
    /**
     * Assigns the field directly, so it must stay non-private; null is stored unchecked.
     */
    public static void injectViewModelFactory(PaymentTariffFragment instance, ab.b_2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
