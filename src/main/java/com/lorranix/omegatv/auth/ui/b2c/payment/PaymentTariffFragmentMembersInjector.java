/*
 * Static setter that overwrites PaymentTariffFragment's viewModelFactory field with the given
 * factory.
 */
package com.lorranix.omegatv.auth.ui.b2c.payment;

import androidx.lifecycle.ViewModelProvider;

public final class PaymentTariffFragmentMembersInjector {
    public static void injectViewModelFactory(PaymentTariffFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
