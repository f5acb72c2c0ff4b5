package com.lorranix.ngtv.ui.homemenu

import com.lorranix.ngtv.ui.homemenu.devicelist.DevicesFragment
import com.lorranix.ngtv.ui.homemenu.mystery.MysteryFragment
import com.lorranix.ngtv.ui.homemenu.payment.PaymentFragment
import com.lorranix.ngtv.ui.homemenu.sources.SourcesFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The injectors of the home menu's sections that inject themselves (AndroidSupportInjection); the
 * others are members of the app's component.
 */
@Module
abstract class HomeMenuFragmentBinder {
    @ContributesAndroidInjector
    abstract fun contributeDevicesFragment(): DevicesFragment

    @ContributesAndroidInjector
    abstract fun contributePaymentFragment(): PaymentFragment

    @ContributesAndroidInjector
    abstract fun contributeSourcesFragment(): SourcesFragment

    @ContributesAndroidInjector
    abstract fun contributeMysteryFragment(): MysteryFragment
}
