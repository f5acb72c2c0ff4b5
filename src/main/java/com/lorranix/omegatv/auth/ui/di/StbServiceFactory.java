/*
 * Supplies an STBUniqProvider by calling OmegaAuthModule.provideStbUniqProvider each time get()
 * runs. This class caches nothing.
 */
package com.lorranix.omegatv.auth.ui.di;

import com.lorranix.omegatv.auth.domain.stb.STBUniqProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StbServiceFactory implements Factory<STBUniqProvider> {
    private final OmegaAuthModule module;

    public StbServiceFactory(OmegaAuthModule module) {
        this.module = module;
    }

    @Override
    public STBUniqProvider get() {
        return provideStbService(module);
    }

    public static StbServiceFactory create(OmegaAuthModule module) {
        return new StbServiceFactory(module);
    }

    public static STBUniqProvider provideStbService(OmegaAuthModule instance) {
        // If the module returns null, this throws a NullPointerException with the given message
        // instead of passing null into the graph.
        return Preconditions.checkNotNull(instance.provideStbUniqProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
