package com.lorranix.ngtv.di.auth;

import a.a.AndroidInjector;

import com.lorranix.ngtv.ui.auth.AuthActivity;

public abstract class AuthActivityModule {
    /**
     * Injects AuthActivity; built through AuthSubcomponentBuilder.
     */
    public interface AuthSubcomponent extends AndroidInjector<AuthActivity> {
        interface AuthSubcomponentBuilder extends AndroidInjector.Factory<AuthActivity> {
        }
    }
}
