/*
 * Supplies a B2CSessionManager by passing the PreferenceStore from storageProvider to
 * AppAuthModule.provideB2CSessionManager. A null result is refused with an exception. The instance
 * method and the static one share this path.
 */
package com.lorranix.ngtv.di.auth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.lorranix.common.persistence.PreferenceStore;
import com.lorranix.session.B2CSessionManager;

import javax.inject.Provider;

public final class RepositoryFactory implements Factory<B2CSessionManager> {
    private final AppAuthModule module;

    private final Provider<PreferenceStore> storageProvider;

    public RepositoryFactory(AppAuthModule module,
                                     Provider<PreferenceStore> storageProvider) {
        this.module = module;
        this.storageProvider = storageProvider;
    }

    @Override
    public B2CSessionManager get() {
        // The store is fetched again on each get, and the module is called again each time.
        return provideB2CSessionManager(module, storageProvider.get());
    }

    public static RepositoryFactory create(AppAuthModule module,
                                                   Provider<PreferenceStore> storageProvider) {
        // create stores the module and the provider without reading the provider.
        return new RepositoryFactory(module, storageProvider);
    }

    public static B2CSessionManager provideB2CSessionManager(AppAuthModule instance, PreferenceStore storage) {
        // checkNotNull throws a NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(instance.provideB2CSessionManager(storage), "Cannot return null from a non-@Nullable @Provides method");
    }
}
