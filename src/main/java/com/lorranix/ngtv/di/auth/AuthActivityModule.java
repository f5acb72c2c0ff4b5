/*
 * Registers AuthActivity with Dagger's Android injection. It declares a subcomponent that injects
 * AuthActivity and binds that subcomponent's factory into the map keyed by class.
 */
package com.lorranix.ngtv.di.auth;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import com.lorranix.ngtv.ui.auth.AuthActivity;

@Module(subcomponents = AuthActivityModule.AuthSubcomponent.class)
public abstract class AuthActivityModule {
    @Subcomponent
    public interface AuthSubcomponent extends AndroidInjector<AuthActivity> {
        @Subcomponent.Factory
        interface AuthSubcomponentBuilder extends AndroidInjector.Factory<AuthActivity> {
        }
    }

    /**
     * The ClassKey lets the dispatching injector find this factory for an AuthActivity. A second
     * binding with the same key would fail the Dagger build.
     */
    @Binds
    @IntoMap
    @ClassKey(AuthActivity.class)
    abstract AndroidInjector.Factory<?> bindAuthActivityInjector(AuthSubcomponent.AuthSubcomponentBuilder builder);
}
