/*
 * Provides the injection path for AuthOmegaTvActivity by contributing its subcomponent factory to
 * the class-keyed AndroidInjector.Factory map.
 */
package com.lorranix.omegatv.auth.ui.di;

import com.lorranix.omegatv.auth.ui.AuthOmegaTvActivity;
import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

// Holds the injector subcomponent for AuthOmegaTvActivity.
@Module(subcomponents = AuthOmegaTvActivityBinder.AuthOmegaTvActivitySubcomponent.class)
public abstract class AuthOmegaTvActivityBinder {
    /**
     * The lookup uses the injected object's exact class, so a subclass of AuthOmegaTvActivity
     * would not match this entry.
     */
    @Binds
    @IntoMap
    @ClassKey(AuthOmegaTvActivity.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AuthOmegaTvActivitySubcomponent.Factory factory);

    @Subcomponent
    public interface AuthOmegaTvActivitySubcomponent extends AndroidInjector<AuthOmegaTvActivity> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<AuthOmegaTvActivity> {
        }
    }
}
