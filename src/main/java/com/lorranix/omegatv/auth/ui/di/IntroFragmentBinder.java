package com.lorranix.omegatv.auth.ui.di;

import com.lorranix.omegatv.auth.ui.b2c.intro.IntroFragment;
import dagger.android.AndroidInjector;

// Holds the injector subcomponent for IntroFragment.
public abstract class IntroFragmentBinder {
    public interface IntroFragmentSubcomponent extends AndroidInjector<IntroFragment> {
        /**
         * Creates the injector for one given IntroFragment instance.
         */
        interface Factory extends AndroidInjector.Factory<IntroFragment> {
        }
    }
}
