/*
 * Turns a VolumeController into a VolumeState through AppModule.provideDpadVolumeController. get()
 * forwards to provide(), which resolves volumeProvider per call and passes the controller to the
 * static provideVolumeState; create() mirrors the constructor.
 */
package com.lorranix.ngtv.di.application;

import static dagger.internal.Preconditions.checkNotNull;

import com.lorranix.player.volume.VolumeController;
import com.lorranix.player.volume.VolumeState;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class VolumeServiceFactory implements Factory<VolumeState> {
    private final AppModule module;

    /**
     * Supplies the VolumeController, the type VolumeControllerFactory produces.
     */
    private final Provider<VolumeController> volumeProvider;

    public VolumeServiceFactory(AppModule module,
                                 Provider<VolumeController> volumeProvider) {
        this.module = module;
        this.volumeProvider = volumeProvider;
    }

    @Override
    public VolumeState get() {
        return provide();
    }

    public VolumeState provide() {
        return provideVolumeState(module, volumeProvider.get());
    }

    public static VolumeServiceFactory create(AppModule module,
                                              Provider<VolumeController> volumeProvider) {
        return new VolumeServiceFactory(module, volumeProvider);
    }

    public static VolumeState provideVolumeState(AppModule module,
                                                 VolumeController volume) {
        // checkNotNull throws NullPointerException with this message if the module returns null,
        // and otherwise returns its VolumeState.
        return checkNotNull(module.provideDpadVolumeController(volume),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
