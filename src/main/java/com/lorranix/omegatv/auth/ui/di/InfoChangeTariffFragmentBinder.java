package com.lorranix.omegatv.auth.ui.di;

import com.lorranix.omegatv.auth.ui.b2c.changetariff.InfoChangeTariffFragment;
import dagger.android.AndroidInjector;

// Holds the injector subcomponent for InfoChangeTariffFragment.
public abstract class InfoChangeTariffFragmentBinder {
    public interface InfoChangeTariffFragmentSubcomponent extends AndroidInjector<InfoChangeTariffFragment> {
        /**
         * Creates the injector for one given InfoChangeTariffFragment instance.
         */
        interface Factory extends AndroidInjector.Factory<InfoChangeTariffFragment> {
        }
    }
}
