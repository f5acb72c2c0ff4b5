/*
 * Declares the dagger.android injector for ActivationFragment. The module must be installed in a
 * component before its map entry and subcomponent take part in injection.
 */
package com.lorranix.omegatv.auth.ui.di;

import com.lorranix.omegatv.auth.ui.activation.ActivationFragment;
import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

// Holds the injector subcomponent for ActivationFragment.
@Module(subcomponents = ActivationFragmentBinder.ActivationFragmentSubcomponent.class)
public abstract class ActivationFragmentBinder {
    /**
     * Abstract with no body: Dagger implements the binding, which maps ActivationFragment.class to
     * the subcomponent's factory.
     */
    @Binds
    @IntoMap
    @ClassKey(ActivationFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ActivationFragmentSubcomponent.Factory factory);

    @Subcomponent
    public interface ActivationFragmentSubcomponent extends AndroidInjector<ActivationFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<ActivationFragment> {
        }
    }
}
