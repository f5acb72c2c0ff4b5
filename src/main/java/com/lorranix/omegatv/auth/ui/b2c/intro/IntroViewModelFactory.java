package com.lorranix.omegatv.auth.ui.b2c.intro;

import com.lorranix.common.SchedulerProvider;
import com.lorranix.domain.usecases.GetAvailableTariffsUseCase;
import com.lorranix.omegatv.auth.ui.prefs.PreferencesHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies IntroViewModel. Field names do not describe their types; go by the Provider type
 * parameter.
 */
public final class IntroViewModelFactory implements Factory<IntroViewModel> {
    private final Provider<GetAvailableTariffsUseCase> tariffRepository;

    private final Provider<PreferencesHelper> navigator;

    private final Provider<SchedulerProvider> resourceProvider;

    public IntroViewModelFactory(Provider<GetAvailableTariffsUseCase> tariffRepository, Provider<PreferencesHelper> navigator, Provider<SchedulerProvider> resourceProvider) {
        this.tariffRepository = tariffRepository;
        this.navigator = navigator;
        this.resourceProvider = resourceProvider;
    }

    @Override
    public IntroViewModel get() {
        // Each call creates a new IntroViewModel, reading the three providers in constructor
        // order.
        return new IntroViewModel(tariffRepository.get(), navigator.get(), resourceProvider.get());
    }

    public static IntroViewModelFactory create(Provider<GetAvailableTariffsUseCase> tariffRepository, Provider<PreferencesHelper> navigator, Provider<SchedulerProvider> resourceProvider) {
        return new IntroViewModelFactory(tariffRepository, navigator, resourceProvider);
    }
}
