package com.lorranix.omegatv.auth.ui.b2c.payment;

import dagger.android.AndroidInjector;

// Holds the injector subcomponent for PaymentActivity.
public abstract class PaymentActivityBinder {
    public interface PaymentActivitySubcomponent extends AndroidInjector<PaymentActivity> {
        /**
         * Creates the injector for one given PaymentActivity instance.
         */
        interface Factory extends AndroidInjector.Factory<PaymentActivity> {
        }
    }
}
