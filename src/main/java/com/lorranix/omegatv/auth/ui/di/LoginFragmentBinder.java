/*
 * Makes LoginFragment injectable through dagger.android by binding its subcomponent factory into
 * the injector map under LoginFragment.class.
 */
package com.lorranix.omegatv.auth.ui.di;

import com.lorranix.omegatv.auth.ui.b2c.login.LoginFragment;
import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

// Holds the injector subcomponent for LoginFragment.
@Module(subcomponents = LoginFragmentBinder.LoginFragmentSubcomponent.class)
public abstract class LoginFragmentBinder {
    /**
     * A component graph may hold only one map entry per class key, so a duplicate key for
     * LoginFragment fails the Dagger build.
     */
    @Binds
    @IntoMap
    @ClassKey(LoginFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LoginFragmentSubcomponent.Factory factory);

    @Subcomponent
    public interface LoginFragmentSubcomponent extends AndroidInjector<LoginFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<LoginFragment> {
        }
    }
}
