package com.lorranix.ngtv.ui.parentalcontrol

import com.lorranix.ngtv.common.ContentActionContract
import com.lorranix.ngtv.common.SettingsContract2
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import com.lorranix.ngtv.domain.dialog.ParentalControlController
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class ParentalControlModule {
    /**
     * One controller for the app: the dialog's presenter answers the request the screen waits on.
     */
    @Provides
    @Singleton
    internal fun provideParentalControlManager(sharedPreferences: SettingsContract2.AccountSettings, appAnalytics: AppAnalytics): ContentActionContract.ContentActions {
        return ParentalControlController(sharedPreferences, appAnalytics)
    }

    /**
     * A new presenter for each dialog, over the one controller.
     */
    @Provides
    internal fun provideParentalPasswordPresenter(parentalControlManager: ContentActionContract.ContentActions): ParentalPasswordContract.ParentalPasswordPresenter {
        return ParentalPasswordPresenter(parentalControlManager)
    }
}
