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
 * Supplies LoginViewModel from eight providers. Field names do not match their types, so match by
 * the Provider type parameter.
 */
public final class LoginViewModelFactory implements Factory<LoginViewModel> {
    private final Provider<PhoneAuthMethod> application;

    private final Provider<GetDeviceActivationCodeUseCase> loginRepository;

    private final Provider<GetUserInfoUseCase> userManager;

    private final Provider<Authenticator> authService;

    private final Provider<SchedulerProvider> resourceProvider;

    private final Provider<ResourceProvider> analytics;

    private final Provider<PreferencesHelper> navigator;

    private final Provider<EventTracker> stringProvider;

    public LoginViewModelFactory(Provider<PhoneAuthMethod> application, Provider<GetDeviceActivationCodeUseCase> loginRepository, Provider<GetUserInfoUseCase> userManager, Provider<Authenticator> authService, Provider<SchedulerProvider> resourceProvider, Provider<ResourceProvider> analytics, Provider<PreferencesHelper> navigator, Provider<EventTracker> stringProvider) {
        this.application = application;
        this.loginRepository = loginRepository;
        this.userManager = userManager;
        this.authService = authService;
        this.resourceProvider = resourceProvider;
        this.analytics = analytics;
        this.navigator = navigator;
        this.stringProvider = stringProvider;
    }

    @Override
    public LoginViewModel get() {
        // Each call creates a new LoginViewModel and calls get() on all eight providers, in the
        // view model constructor's order. If any provider throws, nothing is built.
        return new LoginViewModel(application.get(), loginRepository.get(), userManager.get(), authService.get(), resourceProvider.get(), analytics.get(), navigator.get(), stringProvider.get());
    }

    public static LoginViewModelFactory create(Provider<PhoneAuthMethod> application, Provider<GetDeviceActivationCodeUseCase> loginRepository, Provider<GetUserInfoUseCase> userManager, Provider<Authenticator> authService, Provider<SchedulerProvider> resourceProvider, Provider<ResourceProvider> analytics, Provider<PreferencesHelper> navigator, Provider<EventTracker> stringProvider) {
        return new LoginViewModelFactory(application, loginRepository, userManager, authService, resourceProvider, analytics, navigator, stringProvider);
    }
}
