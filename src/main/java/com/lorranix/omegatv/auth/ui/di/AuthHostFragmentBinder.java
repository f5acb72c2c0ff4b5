/*
 * Wires AuthHostFragment into dagger.android. Injecting an AuthHostFragment looks up its class in
 * the injector map and obtains this subcomponent's factory.
 */
package com.lorranix.omegatv.auth.ui.di;

import com.lorranix.omegatv.auth.ui.main.AuthHostFragment;
import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

// Holds the injector subcomponent for AuthHostFragment.
@Module(subcomponents = AuthHostFragmentBinder.AuthHostFragmentSubcomponent.class)
public abstract class AuthHostFragmentBinder {
    @Binds
    @IntoMap
    @ClassKey(AuthHostFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AuthHostFragmentSubcomponent.Factory factory);

    @Subcomponent
    public interface AuthHostFragmentSubcomponent extends AndroidInjector<AuthHostFragment> {
        /**
         * Its create method receives the fragment being injected, and that fragment becomes an
         * available binding inside the new subcomponent.
         */
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AuthHostFragment> {
        }
    }
}
