/*
 * Contributes IntroFragment's injector factory to the class-keyed map that dagger.android uses to
 * send injection to the right subcomponent.
 */
package com.lorranix.omegatv.auth.ui.di;

import com.lorranix.omegatv.auth.ui.b2c.intro.IntroFragment;
import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

// Holds the injector subcomponent for IntroFragment.
@Module(subcomponents = IntroFragmentBinder.IntroFragmentSubcomponent.class)
public abstract class IntroFragmentBinder {
    @Binds
    @IntoMap
    @ClassKey(IntroFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(IntroFragmentSubcomponent.Factory factory);

    @Subcomponent
    public interface IntroFragmentSubcomponent extends AndroidInjector<IntroFragment> {
        /**
         * The factory's create method takes the IntroFragment instance and returns the
         * subcomponent that injects it.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<IntroFragment> {
        }
    }
}
