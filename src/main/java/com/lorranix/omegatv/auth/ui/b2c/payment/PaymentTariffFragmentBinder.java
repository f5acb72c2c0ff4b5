package com.lorranix.omegatv.auth.ui.b2c.payment;

import dagger.android.AndroidInjector;

// Holds the injector subcomponent for PaymentTariffFragment.
public abstract class PaymentTariffFragmentBinder {
    public interface PaymentTariffFragmentSubcomponent extends AndroidInjector<PaymentTariffFragment> {
        /**
         * Creates the injector for one given PaymentTariffFragment instance.
         */
        interface Factory extends AndroidInjector.Factory<PaymentTariffFragment> {
        }
    }
}
