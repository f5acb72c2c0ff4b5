/*
 * Provides the ActivityResultHandler by calling AuthenticatorModule.provideAuthenticator. Both get
 * and the static method do this work; the static one takes the module as an argument.
 */
package com.lorranix.ngtv.di.auth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.lorranix.ngtv.common.ActivityHost;

public final class ActivityResultHandlerFactory implements Factory<ActivityHost.ActivityResultHandler> {
    private AuthenticatorModule module;

    public ActivityResultHandlerFactory(AuthenticatorModule module) {
        this.module = module;
    }

    @Override
    public ActivityHost.ActivityResultHandler get() {
        return provideActivityResultHandler(module);
    }

    public static ActivityHost.ActivityResultHandler provideActivityResultHandler(AuthenticatorModule instance) {
        // checkNotNull throws a NullPointerException with this message if the module returns null,
        // so no null handler is handed out.
        return Preconditions.checkNotNull(instance.provideAuthenticator(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
