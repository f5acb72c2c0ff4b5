/*
 * Builds a Kotlin Function0<Unit> from the Application through AppModule's provideLifecycleLogger.
 * get() forwards to provide(), which fetches the Application on each call and passes it to the
 * static provideRunnable.
 */
package com.lorranix.ngtv.di.application;

import static dagger.internal.Preconditions.checkNotNull;

import android.app.Application;
import dagger.internal.Factory;
import javax.inject.Provider;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ApplicationRunnableFactory implements Factory<Function0<Unit>> {
    private AppModule module;
    private Provider<Application> applicationProvider;

    public ApplicationRunnableFactory(AppModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Function0<Unit> get() {
        return provide();
    }

    public Function0<Unit> provide() {
        return provideRunnable(module, applicationProvider.get());
    }

    public static Function0<Unit> provideRunnable(AppModule module, Application application) {
        // checkNotNull passes a non-null result through and throws NullPointerException with this
        // message on null.
        return checkNotNull(module.provideLifecycleLogger(application),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
