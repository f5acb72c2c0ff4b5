/*
 * Supplies a SessionMonitor by taking a SessionManager and a SchedulerProvider from their
 * providers and passing them to AppAuthModule.provideSessionMonitor. Each get call asks both
 * providers and the module again, so whether the same instance comes back depends on them, not on
 * this class.
 */
package com.lorranix.ngtv.di.auth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.lorranix.common.SchedulerProvider;
import com.lorranix.core.SessionManager;
import com.lorranix.core.SessionMonitor;

import javax.inject.Provider;

public final class ChainedServiceFactory implements Factory<SessionMonitor> {
    private final AppAuthModule module;

    private final Provider<SessionManager> repositoryProvider;

    private final Provider<SchedulerProvider> cacheProvider;

    public ChainedServiceFactory(AppAuthModule module,
                                         Provider<SessionManager> repositoryProvider,
                                         Provider<SchedulerProvider> cacheProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.cacheProvider = cacheProvider;
    }

    @Override
    public SessionMonitor get() {
        // repositoryProvider feeds the repository argument and cacheProvider feeds the scheduler;
        // swapping them would not compile, since the types differ.
        return provideChainedService(module, repositoryProvider.get(), cacheProvider.get());
    }

    /**
     * create only builds the factory; neither provider is read until get is called.
     */
    public static ChainedServiceFactory create(AppAuthModule module,
                                                       Provider<SessionManager> repositoryProvider,
                                                       Provider<SchedulerProvider> cacheProvider) {
        return new ChainedServiceFactory(module, repositoryProvider, cacheProvider);
    }

    public static SessionMonitor provideChainedService(AppAuthModule instance, SessionManager repository, SchedulerProvider scheduler) {
        // checkNotNull throws a NullPointerException with this message rather than let a null
        // SessionMonitor out.
        return Preconditions.checkNotNull(instance.provideSessionMonitor(repository, scheduler), "Cannot return null from a non-@Nullable @Provides method");
    }
}
