/*
 * Builds InfoChangeTariffViewModel on demand from nine Providers, one per constructor argument: a
 * B2CSessionManager, four use cases (user info, tariff change, device unbinding, available
 * tariffs), a SchedulerProvider, a ResourceProvider, a PreferencesHelper and an EventTracker. The
 * constructor and the static create method only store the providers, and nothing is resolved until
 * get() runs. Each get() call asks every provider again and returns a new view model.
 */
package com.lorranix.omegatv.auth.ui.b2c.changetariff;

import com.lorranix.common.SchedulerProvider;
import com.lorranix.common.android.ResourceProvider;
import com.lorranix.session.B2CSessionManager;
import com.lorranix.domain.usecases.ChangeTariffUseCase;
import com.lorranix.domain.usecases.GetAvailableTariffsUseCase;
import com.lorranix.domain.usecases.GetUserInfoUseCase;
import com.lorranix.domain.usecases.UnbindDeviceUseCase;
import com.lorranix.omegatv.auth.ui.config.EventTracker;
import com.lorranix.omegatv.auth.ui.prefs.PreferencesHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class InfoChangeTariffViewModelFactory implements Factory<InfoChangeTariffViewModel> {
    /**
     * Supplies the B2CSessionManager that get() passes as the first constructor argument.
     */
    private final Provider<B2CSessionManager> repository;

    private final Provider<GetUserInfoUseCase> userManager;

    private final Provider<ChangeTariffUseCase> deviceManager;

    private final Provider<UnbindDeviceUseCase> profileRepository;

    private final Provider<GetAvailableTariffsUseCase> configRepository;

    private final Provider<SchedulerProvider> resourceProvider;

    private final Provider<ResourceProvider> analytics;

    private final Provider<PreferencesHelper> navigator;

    private final Provider<EventTracker> stringProvider;

    public InfoChangeTariffViewModelFactory(Provider<B2CSessionManager> repository, Provider<GetUserInfoUseCase> userManager, Provider<ChangeTariffUseCase> deviceManager, Provider<UnbindDeviceUseCase> profileRepository, Provider<GetAvailableTariffsUseCase> configRepository, Provider<SchedulerProvider> resourceProvider, Provider<ResourceProvider> analytics, Provider<PreferencesHelper> navigator, Provider<EventTracker> stringProvider) {
        this.repository = repository;
        this.userManager = userManager;
        this.deviceManager = deviceManager;
        this.profileRepository = profileRepository;
        this.configRepository = configRepository;
        this.resourceProvider = resourceProvider;
        this.analytics = analytics;
        this.navigator = navigator;
        this.stringProvider = stringProvider;
    }

    @Override
    public InfoChangeTariffViewModel get() {
        // Argument order must match the view model's constructor order. Each provider's get() is
        // called once per view model, in this sequence, so whether instances are shared across
        // view models depends only on how each provider is scoped.
        return new InfoChangeTariffViewModel(repository.get(), userManager.get(), deviceManager.get(), profileRepository.get(), configRepository.get(), resourceProvider.get(), analytics.get(), navigator.get(), stringProvider.get());
    }

    /**
     * Static entry point with the same effect as the constructor; it returns a new factory on
     * every call.
     */
    public static InfoChangeTariffViewModelFactory create(Provider<B2CSessionManager> repository, Provider<GetUserInfoUseCase> userManager, Provider<ChangeTariffUseCase> deviceManager, Provider<UnbindDeviceUseCase> profileRepository, Provider<GetAvailableTariffsUseCase> configRepository, Provider<SchedulerProvider> resourceProvider, Provider<ResourceProvider> analytics, Provider<PreferencesHelper> navigator, Provider<EventTracker> stringProvider) {
        return new InfoChangeTariffViewModelFactory(repository, userManager, deviceManager, profileRepository, configRepository, resourceProvider, analytics, navigator, stringProvider);
    }
}
