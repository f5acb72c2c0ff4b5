/*
 * Supplies a SessionManager by reading an AuthConfig, a SchedulerProvider and a PreferenceStore
 * from their providers and passing them to AppAuthModule.provideSessionManager. A null result is
 * refused with an exception. get and the static method share this path; the static one takes the
 * module directly.
 */
package com.lorranix.ngtv.di.auth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.lorranix.common.SchedulerProvider;
import com.lorranix.common.persistence.PreferenceStore;
import com.lorranix.core.AuthConfig;
import com.lorranix.core.SessionManager;

import javax.inject.Provider;

public final class CombinedServiceFactory implements Factory<SessionManager> {
    private final AppAuthModule module;

    private final Provider<AuthConfig> configProvider;

    private final Provider<SchedulerProvider> cacheProvider;

    private final Provider<PreferenceStore> storageProvider;

    public CombinedServiceFactory(AppAuthModule module,
                                     Provider<AuthConfig> configProvider,
                                     Provider<SchedulerProvider> cacheProvider, Provider<PreferenceStore> storageProvider) {
        this.module = module;
        this.configProvider = configProvider;
        this.cacheProvider = cacheProvider;
        this.storageProvider = storageProvider;
    }

    @Override
    public SessionManager get() {
        // Java evaluates the arguments left to right: config, then scheduler, then storage, on
        // every call. If one provider throws, the later ones and the module are never reached.
        return provideCombinedService(module, configProvider.get(), cacheProvider.get(), storageProvider.get());
    }

    public static CombinedServiceFactory create(AppAuthModule module,
                                                   Provider<AuthConfig> configProvider,
                                                   Provider<SchedulerProvider> cacheProvider, Provider<PreferenceStore> storageProvider) {
        // Building the factory reads no provider, so their dependencies are resolved only when get
        // first runs.
        return new CombinedServiceFactory(module, configProvider, cacheProvider, storageProvider);
    }

    public static SessionManager provideCombinedService(AppAuthModule instance, AuthConfig config, SchedulerProvider scheduler, PreferenceStore storage) {
        // checkNotNull throws a NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(instance.provideSessionManager(config, scheduler, storage), "Cannot return null from a non-@Nullable @Provides method");
    }
}
