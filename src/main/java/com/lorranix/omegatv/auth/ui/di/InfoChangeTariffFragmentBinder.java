/*
 * Registers InfoChangeTariffFragment's subcomponent factory under its class key. dagger.android
 * can then build a per-fragment injector when the fragment asks to be injected.
 */
package com.lorranix.omegatv.auth.ui.di;

import com.lorranix.omegatv.auth.ui.b2c.changetariff.InfoChangeTariffFragment;
import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

// Holds the injector subcomponent for InfoChangeTariffFragment.
@Module(subcomponents = InfoChangeTariffFragmentBinder.InfoChangeTariffFragmentSubcomponent.class)
public abstract class InfoChangeTariffFragmentBinder {
    @Binds
    @IntoMap
    @ClassKey(InfoChangeTariffFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(InfoChangeTariffFragmentSubcomponent.Factory factory);

    /**
     * Declares no modules and no scope, so every binding it uses comes from the enclosing
     * component, and each injection builds a new subcomponent.
     */
    @Subcomponent
    public interface InfoChangeTariffFragmentSubcomponent extends AndroidInjector<InfoChangeTariffFragment> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<InfoChangeTariffFragment> {
        }
    }
}
