package com.lorranix.omegatv.auth.ui.b2c.intro;

import androidx.lifecycle.ab;

public final class IntroFragmentInjector {
    /**
     * Assigns the field directly, so viewModelFactory must stay non-private; null is stored
     * unchecked.
     */
    public static void injectViewModelFactory(IntroFragment instance, ab.b_2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
