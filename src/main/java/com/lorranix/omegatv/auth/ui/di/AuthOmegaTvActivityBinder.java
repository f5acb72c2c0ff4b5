package com.lorranix.omegatv.auth.ui.di;

import com.lorranix.omegatv.auth.ui.AuthOmegaTvActivity;
import dagger.android.AndroidInjector;

// Holds the injector subcomponent for AuthOmegaTvActivity.
public abstract class AuthOmegaTvActivityBinder {
    public interface AuthOmegaTvActivitySubcomponent extends AndroidInjector<AuthOmegaTvActivity> {
        /**
         * Creates the injector for one given AuthOmegaTvActivity instance.
         */
        interface Factory extends AndroidInjector.Factory<AuthOmegaTvActivity> {
        }
    }
}
