package com.lorranix.omegatv.auth.ui.di;

import com.lorranix.omegatv.auth.ui.main.AuthHostFragment;
import dagger.android.AndroidInjector;

// Holds the injector subcomponent for AuthHostFragment.
public abstract class AuthHostFragmentBinder {
    public interface AuthHostFragmentSubcomponent extends AndroidInjector<AuthHostFragment> {
        /**
         * Creates the injector for one given AuthHostFragment instance.
         */
        interface Factory extends AndroidInjector.Factory<AuthHostFragment> {
        }
    }
}
