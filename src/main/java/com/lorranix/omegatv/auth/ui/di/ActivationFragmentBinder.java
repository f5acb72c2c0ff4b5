package com.lorranix.omegatv.auth.ui.di;

import com.lorranix.omegatv.auth.ui.activation.ActivationFragment;
import dagger.android.AndroidInjector;

// Holds the injector subcomponent for ActivationFragment.
public abstract class ActivationFragmentBinder {
    public interface ActivationFragmentSubcomponent extends AndroidInjector<ActivationFragment> {
        /**
         * Creates the injector for one given ActivationFragment instance.
         */
        interface Factory extends AndroidInjector.Factory<ActivationFragment> {
        }
    }
}
