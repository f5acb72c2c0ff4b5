/*
 * Builds a Kotlin Function0<Unit> from the Application and AppConfig through AppModule. get()
 * forwards to provide(), which reads both providers afresh on each call and passes the values to
 * the static provideContextCallback.
 */
package com.lorranix.ngtv.di.application;

import static dagger.internal.Preconditions.checkNotNull;

import android.app.Application;
import com.lorranix.ngtv.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ApplicationContextCallbackFactory implements Factory<Function0<Unit>> {
    private AppModule module;
    private Provider<Application> applicationProvider;
    private Provider<AppConfig> appConfigProvider;

    public ApplicationContextCallbackFactory(AppModule module, Provider<Application> applicationProvider,
                                             Provider<AppConfig> appConfigProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.appConfigProvider = appConfigProvider;
    }

    @Override
    public Function0<Unit> get() {
        return provide();
    }

    public Function0<Unit> provide() {
        // Java evaluates arguments left to right, so the Application provider is queried before
        // the AppConfig provider.
        return provideContextCallback(module, applicationProvider.get(), appConfigProvider.get());
    }

    public static Function0<Unit> provideContextCallback(AppModule module, Application application, AppConfig appConfig) {
        // A null from the module ends in NullPointerException with this message instead of being
        // handed on.
        return checkNotNull(module.provideInitializerRemoteConfig(application, appConfig),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
