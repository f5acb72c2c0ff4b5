/*
 * Produces PaymentTariffViewModel from six Providers: a SubscriptionUseCase, a GetUserInfoUseCase,
 * a PreferencesHelper, a SchedulerProvider, a ResourceProvider and a ConfigStore. Creation happens
 * only in get(), which resolves every provider and constructs a new view model each time it is
 * called.
 */
package com.lorranix.omegatv.auth.ui.b2c.payment;

import com.lorranix.common.SchedulerProvider;
import com.lorranix.common.config.ConfigStore;
import com.lorranix.common.android.ResourceProvider;
import com.lorranix.domain.usecases.GetUserInfoUseCase;
import com.lorranix.domain.usecases.SubscriptionUseCase;
import com.lorranix.omegatv.auth.ui.prefs.PreferencesHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PaymentTariffViewModelFactory implements Factory<PaymentTariffViewModel> {
    /**
     * Provider of the SubscriptionUseCase, resolved only inside get().
     */
    private final Provider<SubscriptionUseCase> tariffRepository;

    private final Provider<GetUserInfoUseCase> userManager;

    private final Provider<PreferencesHelper> navigator;

    private final Provider<SchedulerProvider> resourceProvider;

    private final Provider<ResourceProvider> analytics;

    private final Provider<ConfigStore> paymentService;

    public PaymentTariffViewModelFactory(Provider<SubscriptionUseCase> tariffRepository, Provider<GetUserInfoUseCase> userManager, Provider<PreferencesHelper> navigator, Provider<SchedulerProvider> resourceProvider, Provider<ResourceProvider> analytics, Provider<ConfigStore> paymentService) {
        this.tariffRepository = tariffRepository;
        this.userManager = userManager;
        this.navigator = navigator;
        this.resourceProvider = resourceProvider;
        this.analytics = analytics;
        this.paymentService = paymentService;
    }

    @Override
    public PaymentTariffViewModel get() {
        // Arguments go in the view model's constructor order, from SubscriptionUseCase first to
        // ConfigStore last. A failing provider stops construction at that point.
        return new PaymentTariffViewModel(tariffRepository.get(), userManager.get(), navigator.get(), resourceProvider.get(), analytics.get(), paymentService.get());
    }

    /**
     * Returns a new factory that holds the same six providers, with the same effect as calling the
     * constructor.
     */
    public static PaymentTariffViewModelFactory create(Provider<SubscriptionUseCase> tariffRepository, Provider<GetUserInfoUseCase> userManager, Provider<PreferencesHelper> navigator, Provider<SchedulerProvider> resourceProvider, Provider<ResourceProvider> analytics, Provider<ConfigStore> paymentService) {
        return new PaymentTariffViewModelFactory(tariffRepository, userManager, navigator, resourceProvider, analytics, paymentService);
    }
}
