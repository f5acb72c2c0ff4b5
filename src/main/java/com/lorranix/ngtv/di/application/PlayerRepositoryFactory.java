/*
 * Obtains an AppContextHolder from AppModule.provideScreenHelper, given a Context. get() forwards
 * to provide(), which reads contextProvider and hands the Context to the static provideRepository.
 */
package com.lorranix.ngtv.di.application;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;
import com.lorranix.ngtv.domain.dialog.AppContextHolder;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies the AppContextHolder from AppModule.provideScreenHelper for the current Context. No
 * instance is kept, so each get() may yield a new one unless the module reuses one itself.
 */
public final class PlayerRepositoryFactory implements Factory<AppContextHolder> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public PlayerRepositoryFactory(AppModule module,
                                    Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public AppContextHolder get() {
        return provide();
    }

    public AppContextHolder provide() {
        // The Context is resolved on each call, so a Provider that returns a different Context
        // affects later results.
        return provideRepository(module, contextProvider.get());
    }

    /**
     * Static shortcut for the constructor with the same module and Context provider.
     */
    public static PlayerRepositoryFactory create(AppModule module,
                                                 Provider<Context> contextProvider) {
        return new PlayerRepositoryFactory(module, contextProvider);
    }

    public static AppContextHolder provideRepository(AppModule module,
                                                          Context context) {
        // checkNotNull returns the module's AppContextHolder, or throws NullPointerException with
        // this message when the module gives null.
        return checkNotNull(module.provideScreenHelper(context),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
