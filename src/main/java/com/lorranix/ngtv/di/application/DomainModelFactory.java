/*
 * Feeds five dependencies into AppModule.provideKeyEventHandler to obtain a KeyEventHandler.
 * Construction only stores the Providers; get() forwards to provide(), which resolves all five per
 * call and passes them to the static provideKeyEventHandler, where null is rejected. The static
 * method also lets callers pass ready-made values, and create() is an alternative to the
 * constructor.
 */
package com.lorranix.ngtv.di.application;

import static dagger.internal.Preconditions.checkNotNull;

import com.lorranix.common.config.ConfigStore;
import com.lorranix.ngtv.common.ChannelState;
import com.lorranix.ngtv.domain.dialog.KeyEventHandler;
import com.lorranix.ngtv.feature.CatchUpChecker;
import com.lorranix.ngtv.domain.dialog.AppContextHolder;
import com.lorranix.player.volume.VolumeState;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies KeyEventHandler from ChannelState, VolumeState, ConfigStore, AppContextHolder and
 * CatchUpChecker. These are the same types ChannelStateFactory, VolumeServiceFactory,
 * ContextServiceFactory, PlayerRepositoryFactory and ContextViewFactory supply.
 */
public final class DomainModelFactory implements Factory<KeyEventHandler> {
    private final AppModule module;

    /**
     * Supplies the ChannelState passed first to the module.
     */
    private final Provider<ChannelState> channelStateProvider;

    private final Provider<VolumeState> volumeStateProvider;

    private final Provider<ConfigStore> configStoreProvider;

    /**
     * Supplies the AppContextHolder, passed fourth to the module as playerRepository.
     */
    private final Provider<AppContextHolder> playerRepositoryProvider;

    /**
     * Supplies the CatchUpChecker, passed last to the module as playerSettings.
     */
    private final Provider<CatchUpChecker> playerSettingsProvider;

    public DomainModelFactory(AppModule module,
                               Provider<ChannelState> channelStateProvider,
                               Provider<VolumeState> volumeStateProvider,
                               Provider<ConfigStore> configStoreProvider,
                               Provider<AppContextHolder> playerRepositoryProvider,
                               Provider<CatchUpChecker> playerSettingsProvider) {
        this.module = module;
        this.channelStateProvider = channelStateProvider;
        this.volumeStateProvider = volumeStateProvider;
        this.configStoreProvider = configStoreProvider;
        this.playerRepositoryProvider = playerRepositoryProvider;
        this.playerSettingsProvider = playerSettingsProvider;
    }

    @Override
    public KeyEventHandler get() {
        return provide();
    }

    public KeyEventHandler provide() {
        // Values are fetched left to right: ChannelState, VolumeState, ConfigStore,
        // AppContextHolder, CatchUpChecker; if one Provider throws, the rest are not asked and no
        // handler is built.
        return provideKeyEventHandler(module, channelStateProvider.get(), volumeStateProvider.get(), configStoreProvider.get(), playerRepositoryProvider.get(), playerSettingsProvider.get());
    }

    /**
     * Same module and five Providers as the constructor, in the same order.
     */
    public static DomainModelFactory create(AppModule module,
                                            Provider<ChannelState> channelStateProvider,
                                            Provider<VolumeState> volumeStateProvider,
                                            Provider<ConfigStore> configStoreProvider,
                                            Provider<AppContextHolder> playerRepositoryProvider,
                                            Provider<CatchUpChecker> playerSettingsProvider) {
        return new DomainModelFactory(module, channelStateProvider, volumeStateProvider, configStoreProvider, playerRepositoryProvider, playerSettingsProvider);
    }

    public static KeyEventHandler provideKeyEventHandler(AppModule module,
                                                     ChannelState channelState, VolumeState volumeState, ConfigStore configStore, AppContextHolder playerRepository, CatchUpChecker playerSettings) {
        // The module receives the values in the order given; a null KeyEventHandler makes
        // checkNotNull throw NullPointerException with this message.
        return checkNotNull(module.provideKeyEventHandler(channelState, volumeState, configStore, playerRepository, playerSettings),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
