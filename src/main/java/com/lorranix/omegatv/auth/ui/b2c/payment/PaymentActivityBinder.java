/*
 * Registers a dagger.android injector for PaymentActivity by binding its subcomponent factory into
 * the map keyed by activity class. dagger.android consults that map when it injects the activity.
 */
package com.lorranix.omegatv.auth.ui.b2c.payment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

// Holds the injector subcomponent for PaymentActivity.
@Module(subcomponents = PaymentActivityBinder.PaymentActivitySubcomponent.class)
public abstract class PaymentActivityBinder {
    @Binds
    @IntoMap
    @ClassKey(PaymentActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PaymentActivitySubcomponent.Factory factory);

    /**
     * Lists no modules, so it can inject only bindings that are visible from its parent component.
     */
    @Subcomponent
    public interface PaymentActivitySubcomponent extends AndroidInjector<PaymentActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<PaymentActivity> {
        }
    }
}
