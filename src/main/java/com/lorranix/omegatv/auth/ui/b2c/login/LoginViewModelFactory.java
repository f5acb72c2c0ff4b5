/*
 * Creates LoginViewModel lazily from eight Providers covering phone authentication, device
 * activation code lookup, user info, an Authenticator, scheduling, resources, preferences and
 * event tracking. The constructor or create captures the providers once, and get() later resolves
 * each of them and hands the results to the view model constructor. Because only providers are
 * stored, the factory can be built before any of those dependencies exist, and each get() yields a
 * new LoginViewModel.
 */
package com.lorranix.omegatv.auth.ui.b2c.login;

import com.lorranix.common.SchedulerProvider;
import com.lorranix.common.android.ResourceProvider;
import com.lorranix.domain.PhoneAuthMethod;
import com.lorranix.domain.usecases.GetDeviceActivationCodeUseCase;
import com.lorranix.domain.usecases.GetUserInfoUseCase;
import com.lorranix.omegatv.auth.domain.Authenticator;
import com.lorranix.omegatv.auth.ui.config.EventTracker;
import com.lorranix.omegatv.auth.ui.prefs.PreferencesHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Supplies LoginViewModel from eight providers, one for each constructor parameter.
 */
public final class LoginViewModelFactory implements Factory<LoginViewModel> {
    /**
     * Supplies the PhoneAuthMethod that get() passes first to the view model.
     */
    private final Provider<PhoneAuthMethod> phoneAuthMethodProvider;

    private final Provider<GetDeviceActivationCodeUseCase> getDeviceActivationCodeUseCaseProvider;

    private final Provider<GetUserInfoUseCase> getUserInfoUseCaseProvider;

    private final Provider<Authenticator> authenticatorProvider;

    private final Provider<SchedulerProvider> schedulerProviderProvider;

    private final Provider<ResourceProvider> resourceProviderProvider;

    private final Provider<PreferencesHelper> preferencesHelperProvider;

    private final Provider<EventTracker> eventTrackerProvider;

    /**
     * Stores the providers without calling them or checking them for null. A null provider shows
     * up only as a NullPointerException inside get().
     */
    public LoginViewModelFactory(Provider<PhoneAuthMethod> phoneAuthMethodProvider, Provider<GetDeviceActivationCodeUseCase> getDeviceActivationCodeUseCaseProvider, Provider<GetUserInfoUseCase> getUserInfoUseCaseProvider, Provider<Authenticator> authenticatorProvider, Provider<SchedulerProvider> schedulerProviderProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<PreferencesHelper> preferencesHelperProvider, Provider<EventTracker> eventTrackerProvider) {
        this.phoneAuthMethodProvider = phoneAuthMethodProvider;
        this.getDeviceActivationCodeUseCaseProvider = getDeviceActivationCodeUseCaseProvider;
        this.getUserInfoUseCaseProvider = getUserInfoUseCaseProvider;
        this.authenticatorProvider = authenticatorProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
        this.resourceProviderProvider = resourceProviderProvider;
        this.preferencesHelperProvider = preferencesHelperProvider;
        this.eventTrackerProvider = eventTrackerProvider;
    }

    @Override
    public LoginViewModel get() {
        // Dependencies are resolved in this fixed order, which matches the view model's
        // constructor parameters. For example, if authenticatorProvider throws, the first three
        // providers have already been called and the remaining four are not.
        return new LoginViewModel(phoneAuthMethodProvider.get(), getDeviceActivationCodeUseCaseProvider.get(), getUserInfoUseCaseProvider.get(), authenticatorProvider.get(), schedulerProviderProvider.get(), resourceProviderProvider.get(), preferencesHelperProvider.get(), eventTrackerProvider.get());
    }

    /**
     * Static counterpart of the constructor that returns a new factory per call; it takes the
     * providers in the same order.
     */
    public static LoginViewModelFactory create(Provider<PhoneAuthMethod> phoneAuthMethodProvider, Provider<GetDeviceActivationCodeUseCase> getDeviceActivationCodeUseCaseProvider, Provider<GetUserInfoUseCase> getUserInfoUseCaseProvider, Provider<Authenticator> authenticatorProvider, Provider<SchedulerProvider> schedulerProviderProvider, Provider<ResourceProvider> resourceProviderProvider, Provider<PreferencesHelper> preferencesHelperProvider, Provider<EventTracker> eventTrackerProvider) {
        return new LoginViewModelFactory(phoneAuthMethodProvider, getDeviceActivationCodeUseCaseProvider, getUserInfoUseCaseProvider, authenticatorProvider, schedulerProviderProvider, resourceProviderProvider, preferencesHelperProvider, eventTrackerProvider);
    }
}
