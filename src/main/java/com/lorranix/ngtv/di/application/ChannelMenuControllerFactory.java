/*
 * Supplies a PermissionsView built by AppModule.providePermissionManager from a Navigator and a
 * ParentalSettings. get() forwards to provide(), which draws one value from each Provider per call
 * and passes them to the static providePermissionManager; create() is a static shortcut for the
 * constructor.
 */
package com.lorranix.ngtv.di.application;

import static dagger.internal.Preconditions.checkNotNull;

import com.lorranix.ngtv.common.NavigationContract;
import com.lorranix.ngtv.common.SettingsContract2;
import com.lorranix.ngtv.common.PermissionResultContract.PermissionsView;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ChannelMenuControllerFactory implements Factory<PermissionsView> {
    private final AppModule module;

    /**
     * Supplies the NavigationContract.Navigator passed as the first module argument.
     */
    private final Provider<NavigationContract.Navigator> channelListProvider;
    /**
     * Supplies the SettingsContract2.ParentalSettings passed as the second module argument.
     */
    private final Provider<SettingsContract2.ParentalSettings> timerProvider;

    public ChannelMenuControllerFactory(AppModule module, Provider<NavigationContract.Navigator> channelListProvider, Provider<SettingsContract2.ParentalSettings> timerProvider) {
        this.module = module;
        this.channelListProvider = channelListProvider;
        this.timerProvider = timerProvider;
    }

    @Override
    public PermissionsView get() {
        return provide();
    }

    public PermissionsView provide() {
        return providePermissionManager(module, channelListProvider.get(), timerProvider.get());
    }

    public static ChannelMenuControllerFactory create(AppModule module, Provider<NavigationContract.Navigator> channelListProvider, Provider<SettingsContract2.ParentalSettings> timerProvider) {
        return new ChannelMenuControllerFactory(module, channelListProvider, timerProvider);
    }

    public static PermissionsView providePermissionManager(AppModule module,
                                                    NavigationContract.Navigator navigator, SettingsContract2.ParentalSettings timer) {
        // The module result goes through checkNotNull, so a null return throws
        // NullPointerException with this message rather than reaching the caller.
        return checkNotNull(module.providePermissionManager(navigator, timer),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
