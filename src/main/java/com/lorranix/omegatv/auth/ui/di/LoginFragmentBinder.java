package com.lorranix.omegatv.auth.ui.di;

import com.lorranix.omegatv.auth.ui.b2c.login.LoginFragment;
import dagger.android.AndroidInjector;

// Holds the injector subcomponent for LoginFragment.
public abstract class LoginFragmentBinder {
    public interface LoginFragmentSubcomponent extends AndroidInjector<LoginFragment> {
        /**
         * Creates the injector for one given LoginFragment instance.
         */
        interface Factory extends AndroidInjector.Factory<LoginFragment> {
        }
    }
}
