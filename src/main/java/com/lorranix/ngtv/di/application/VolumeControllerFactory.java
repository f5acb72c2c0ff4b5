/*
 * Builds a VolumeController from a VolumeSource through AppModule.provideIVolumeController. get()
 * forwards to provide(), which fetches the VolumeSource on each call and passes it to the static
 * provideVolumeController; create() mirrors the constructor.
 */
package com.lorranix.ngtv.di.application;

import static dagger.internal.Preconditions.checkNotNull;

import com.lorranix.player.volume.VolumeController;
import com.lorranix.player.volume.VolumeSource;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class VolumeControllerFactory implements Factory<VolumeController> {
    private final AppModule module;

    private final Provider<VolumeSource> sourceProvider;

    public VolumeControllerFactory(AppModule module,
                                    Provider<VolumeSource> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public VolumeController get() {
        return provide();
    }

    public VolumeController provide() {
        // The VolumeSource is taken from sourceProvider at call time, not stored in this factory.
        return provideVolumeController(module, sourceProvider.get());
    }

    public static VolumeControllerFactory create(AppModule module,
                                                 Provider<VolumeSource> sourceProvider) {
        return new VolumeControllerFactory(module, sourceProvider);
    }

    public static VolumeController provideVolumeController(AppModule module,
                                                           VolumeSource source) {
        // A null from the module throws NullPointerException with this message via checkNotNull;
        // otherwise the controller is returned unchanged.
        return checkNotNull(module.provideIVolumeController(source),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
