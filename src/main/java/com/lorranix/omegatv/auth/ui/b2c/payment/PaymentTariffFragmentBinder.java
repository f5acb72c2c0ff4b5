/*
 * Adds PaymentTariffFragment's injector factory to the dagger.android map keyed by class.
 * Injecting that fragment then creates this subcomponent, with the fragment as its bound instance.
 */
package com.lorranix.omegatv.auth.ui.b2c.payment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

// Holds the injector subcomponent for PaymentTariffFragment.
@Module(subcomponents = PaymentTariffFragmentBinder.PaymentTariffFragmentSubcomponent.class)
public abstract class PaymentTariffFragmentBinder {
    /**
     * A second binding with the same ClassKey in one component graph makes Dagger reject the graph
     * at build time.
     */
    @Binds
    @IntoMap
    @ClassKey(PaymentTariffFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PaymentTariffFragmentSubcomponent.Factory factory);

    @Subcomponent
    public interface PaymentTariffFragmentSubcomponent extends AndroidInjector<PaymentTariffFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<PaymentTariffFragment> {
        }
    }
}
