/*
 * Supplies a CatchUpChecker made by AppModule.provideFeatureManager from a Context. get() forwards
 * to provide(), which fetches the Context per call and passes it to the static provideSettings;
 * create() mirrors the constructor.
 */
package com.lorranix.ngtv.di.application;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;
import com.lorranix.ngtv.feature.CatchUpChecker;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContextViewFactory implements Factory<CatchUpChecker> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public ContextViewFactory(AppModule module,
                               Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public CatchUpChecker get() {
        return provide();
    }

    public CatchUpChecker provide() {
        // The Context is read from contextProvider on every call.
        return provideSettings(module, contextProvider.get());
    }

    public static ContextViewFactory create(AppModule module,
                                            Provider<Context> contextProvider) {
        return new ContextViewFactory(module, contextProvider);
    }

    public static CatchUpChecker provideSettings(AppModule module, Context context) {
        // Returns the module's provideFeatureManager result; checkNotNull throws
        // NullPointerException with this message if that is null.
        return checkNotNull(module.provideFeatureManager(context),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
