/*
 * Obtains a NavigationContract.Navigator from AppModule.provideDialogManager; get() forwards to
 * provide(), which calls the static provideChannelList with the module.
 */
package com.lorranix.ngtv.di.application;

import static dagger.internal.Preconditions.checkNotNull;

import com.lorranix.ngtv.common.NavigationContract;
import dagger.internal.Factory;

/**
 * Supplies the Navigator from AppModule.provideDialogManager. It takes no other dependency, so
 * only the module is held.
 */
public final class ServiceFactory implements Factory<NavigationContract.Navigator> {
    private final AppModule module;

    public ServiceFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public NavigationContract.Navigator get() {
        return provide();
    }

    public NavigationContract.Navigator provide() {
        return provideChannelList(module);
    }

    /**
     * Static alternative to the constructor.
     */
    public static ServiceFactory create(AppModule module) {
        return new ServiceFactory(module);
    }

    public static NavigationContract.Navigator provideChannelList(AppModule module) {
        // The module is called on every get(), and a null Navigator makes checkNotNull throw
        // NullPointerException with this message.
        return checkNotNull(module.provideDialogManager(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
