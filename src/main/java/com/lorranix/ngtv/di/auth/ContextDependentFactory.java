/*
 * Supplies a PreferenceStore by passing the Context from contextProvider to
 * AppAuthModule.providePreferenceStore and refusing a null result.
 */
package com.lorranix.ngtv.di.auth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.content.Context;

import com.lorranix.common.persistence.PreferenceStore;

import javax.inject.Provider;

public final class ContextDependentFactory implements Factory<PreferenceStore> {
    private final AppAuthModule module;

    private final Provider<Context> contextProvider;

    public ContextDependentFactory(AppAuthModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public PreferenceStore get() {
        // The Context is read on every get, so each call asks the module again with whatever
        // Context the provider returns at that moment.
        return provideService(module, contextProvider.get());
    }

    public static ContextDependentFactory create(AppAuthModule module,
                                                 Provider<Context> contextProvider) {
        return new ContextDependentFactory(module, contextProvider);
    }

    public static PreferenceStore provideService(AppAuthModule instance, Context context) {
        // checkNotNull throws a NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(instance.providePreferenceStore(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
