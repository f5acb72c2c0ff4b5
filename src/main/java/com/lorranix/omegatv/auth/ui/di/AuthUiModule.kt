/*
 * Registers the account screens with Dagger. The included modules supply their injectors, and each
 * IntoMap binding adds a Provider to the map that ViewModelFactory looks up by the class a screen
 * requests. A class without an entry makes the factory throw IllegalArgumentException. A ClassKey
 * must match the class that is passed to ViewModelProvider, or the lookup misses.
 */
package com.lorranix.omegatv.auth.ui.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorranix.omegatv.auth.ui.activation.ActivationView
import com.lorranix.omegatv.auth.ui.b2c.changetariff.InfoChangeTariffViewModel
import com.lorranix.omegatv.auth.ui.b2c.intro.IntroViewModel
import com.lorranix.omegatv.auth.ui.b2c.login.LoginViewModel
import com.lorranix.omegatv.auth.ui.b2c.payment.PaymentActivityBinder
import com.lorranix.omegatv.auth.ui.b2c.payment.PaymentTariffFragmentBinder
import com.lorranix.omegatv.auth.ui.b2c.payment.PaymentTariffViewModel
import com.lorranix.ngtv.ui.homemenu.profile.ProfileViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap

/**
 * The account screens for the app's component: the injectors of their activities and fragments,
 * the box's number provider, and the view models behind the one ViewModelProvider.Factory.
 */
@Module(
    includes = [
        AuthOmegaTvActivityBinder::class,
        AuthHostFragmentBinder::class,
        ActivationFragmentBinder::class,
        IntroFragmentBinder::class,
        LoginFragmentBinder::class,
        InfoChangeTariffFragmentBinder::class,
        PaymentActivityBinder::class,
        PaymentTariffFragmentBinder::class,
        OmegaAuthModule::class
    ]
)
abstract class AuthUiModule {

    /**
     * Any request for ViewModelProvider.Factory receives ViewModelFactory, which is filled with
     * the entries below.
     */
    @Binds
    abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    /**
     * Keyed under ActivationView itself, so its screen must request ActivationView::class.
     */
    @Binds
    @IntoMap
    @ClassKey(ActivationView::class)
    abstract fun bindActivationView(viewModel: ActivationView): ViewModel

    @Binds
    @IntoMap
    @ClassKey(IntroViewModel::class)
    abstract fun bindIntroViewModel(viewModel: IntroViewModel): ViewModel

    @Binds
    @IntoMap
    @ClassKey(LoginViewModel::class)
    abstract fun bindLoginViewModel(viewModel: LoginViewModel): ViewModel

    @Binds
    @IntoMap
    @ClassKey(InfoChangeTariffViewModel::class)
    abstract fun bindInfoChangeTariffViewModel(viewModel: InfoChangeTariffViewModel): ViewModel

    /**
     * Each provider call builds a new PaymentTariffViewModel through its Inject constructor;
     * ViewModelProvider decides when it is reused.
     */
    @Binds
    @IntoMap
    @ClassKey(PaymentTariffViewModel::class)
    abstract fun bindPaymentTariffViewModel(viewModel: PaymentTariffViewModel): ViewModel

    /**
     * Served by this factory although it lives in another package.
     */
    @Binds
    @IntoMap
    @ClassKey(ProfileViewModel::class)
    abstract fun bindProfileViewModel(viewModel: ProfileViewModel): ViewModel
}
