/*
 * Turns a Context into a ConfigStore through AppModule: get() forwards to provide(), which reads
 * contextProvider and calls the static provideConfigStore.
 */
package com.lorranix.ngtv.di.application;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;
import com.lorranix.common.config.ConfigStore;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies the ConfigStore returned by AppModule.provideConfigStore for the current Context.
 * Nothing is cached here, so each get() returns whatever the module hands back.
 */
public final class ContextServiceFactory implements Factory<ConfigStore> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public ContextServiceFactory(AppModule module,
                                  Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public ConfigStore get() {
        return provide();
    }

    public ConfigStore provide() {
        // The Context is fetched from its Provider at this moment, not at construction time.
        return provideConfigStore(module, contextProvider.get());
    }

    /**
     * Static alternative to the constructor, taking the same module and Context provider.
     */
    public static ContextServiceFactory create(AppModule module,
                                               Provider<Context> contextProvider) {
        return new ContextServiceFactory(module, contextProvider);
    }

    public static ConfigStore provideConfigStore(AppModule module, Context context) {
        // checkNotNull hands back the module's ConfigStore or, when it is null, throws
        // NullPointerException with this message.
        return checkNotNull(module.provideConfigStore(context),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
