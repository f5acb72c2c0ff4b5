package com.lorranix.omegatv.auth.ui.b2c.login;

import androidx.lifecycle.ViewModelProvider;

/**
 * Static setter that overwrites LoginFragment's viewModelFactory field with the given factory.
 */
public final class LoginFragmentInjector {
    public static void injectViewModelFactory(LoginFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
