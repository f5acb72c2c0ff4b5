/*
 * Static setter that overwrites IntroFragment's viewModelFactory field with the given factory.
 */
package com.lorranix.omegatv.auth.ui.b2c.intro;

import androidx.lifecycle.ViewModelProvider;

public final class IntroFragmentInjector {
    public static void injectViewModelFactory(IntroFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
