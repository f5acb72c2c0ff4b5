/*
 * Declares the application-wide Dagger graph, built from AppModule and the Application instance
 * passed to its builder, that injects dependencies into the app and its receivers, activities,
 * fragments and views. The App instance itself is filled through the inherited
 * AndroidInjector.inject(App). Every other class listed here needs its own inject overload, called
 * by that class.
 */
package com.lorranix.ngtv.di.application

import android.app.Application
import com.lorranix.ngtv.App
import com.lorranix.ngtv.data.receiver.BootReceiver
import com.lorranix.ngtv.data.receiver.HdmiReceiver
import com.lorranix.ngtv.ui.activity.GuideActivity
import com.lorranix.ngtv.ui.channelmenu.infotelecast.ViewInfoTelecast
import com.lorranix.ngtv.ui.channelmenu.model.CompareTariffView
import com.lorranix.ngtv.ui.homemenu.HomeMenu
import com.lorranix.ngtv.ui.homemenu.about.AboutAppFragment
import com.lorranix.ngtv.ui.homemenu.mystery.MysteryInfoActivity
import com.lorranix.ngtv.ui.homemenu.parental.SettingParentalControlFragment
import com.lorranix.ngtv.ui.homemenu.settings.SettingsFragment
import com.lorranix.ngtv.ui.main.PlaybackActivity
import com.lorranix.ngtv.ui.parentalcontrol.ParentalDialogFragment
import com.lorranix.ngtv.ui.screen.ScreenView
import com.lorranix.ngtv.ui.screen.paidcontent.CompareTariffPaidChannelView
import com.lorranix.ngtv.ui.selector.SelectorOfChannelView
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import javax.inject.Singleton

@Singleton
@Component(
    modules = [AppModule::class]
)
interface AppComponent : AndroidInjector<App> {

    fun inject(bootReceiver: BootReceiver)
    fun inject(hdmiReceiver: HdmiReceiver)
    fun inject(guideActivity: GuideActivity)
    fun inject(viewInfoTelecast: ViewInfoTelecast)
    fun inject(homeMenu: HomeMenu)
    fun inject(aboutAppFragment: AboutAppFragment)
    fun inject(mysteryInfoActivity: MysteryInfoActivity)
    fun inject(parentControlFragment: SettingParentalControlFragment)
    fun inject(settingsFragment: SettingsFragment)
    fun inject(mainActivity: PlaybackActivity)

    fun inject(parentalDialogFragment: ParentalDialogFragment)

    fun inject(screenView: ScreenView)
    fun inject(compareTariffPaidChannelView: CompareTariffPaidChannelView)
    fun inject(selectorOfChannelView: SelectorOfChannelView)

    fun inject(compareTariffView: CompareTariffView)

    @Component.Builder
    interface Builder {

        // Binds the passed Application into the graph; calling build() without it makes the
        // generated builder throw IllegalStateException.
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): AppComponent
    }
}
