/*
 * Resolves a GetAvailableTariffsUseCase, a PreferencesHelper and a SchedulerProvider through their
 * Providers only when get() is called, then passes them to a new IntroViewModel. It holds
 * providers rather than instances, so every get() call queries them again and builds a separate
 * view model.
 */
package com.lorranix.omegatv.auth.ui.b2c.intro;

import com.lorranix.common.SchedulerProvider;
import com.lorranix.domain.usecases.GetAvailableTariffsUseCase;
import com.lorranix.omegatv.auth.ui.prefs.PreferencesHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies IntroViewModel from three providers, one for each constructor parameter.
 */
public final class IntroViewModelFactory implements Factory<IntroViewModel> {
    private final Provider<GetAvailableTariffsUseCase> getAvailableTariffsUseCaseProvider;

    private final Provider<PreferencesHelper> preferencesHelperProvider;

    private final Provider<SchedulerProvider> schedulerProviderProvider;

    public IntroViewModelFactory(Provider<GetAvailableTariffsUseCase> getAvailableTariffsUseCaseProvider, Provider<PreferencesHelper> preferencesHelperProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        this.getAvailableTariffsUseCaseProvider = getAvailableTariffsUseCaseProvider;
        this.preferencesHelperProvider = preferencesHelperProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
    }

    @Override
    public IntroViewModel get() {
        // The three values are fetched left to right in the view model's constructor order. A
        // provider that throws aborts creation before the view model exists.
        return new IntroViewModel(getAvailableTariffsUseCaseProvider.get(), preferencesHelperProvider.get(), schedulerProviderProvider.get());
    }

    /**
     * Returns a new factory that wraps the same three providers. Nothing checks them for null
     * here; a null provider fails only later, with a NullPointerException inside get().
     */
    public static IntroViewModelFactory create(Provider<GetAvailableTariffsUseCase> getAvailableTariffsUseCaseProvider, Provider<PreferencesHelper> preferencesHelperProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        return new IntroViewModelFactory(getAvailableTariffsUseCaseProvider, preferencesHelperProvider, schedulerProviderProvider);
    }
}
