package com.lorranix.ngtv.ui.parentalcontrol

import com.lorranix.ngtv.common.ContentActionContract
import com.lorranix.ngtv.common.SettingsContract2
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import com.lorranix.ngtv.domain.dialog.ParentalControlController
import dagger.Module
import dagger.Provides

@Module
class ParentalControlModule {
    @Provides
    internal fun provideParentalControlManager(sharedPreferences: SettingsContract2.AccountSettings, appAnalytics: AppAnalytics): ContentActionContract.ContentActions {
        return ParentalControlController(sharedPreferences, appAnalytics)
    }

    /**
     * Unscoped, so each presenter gets a new ParentalControlController from
     * provideParentalControlManager.
     */
    @Provides
    internal fun providePermissionsPresenter(parentalControlManager: ContentActionContract.ContentActions): ParentalPasswordContract.ParentalPasswordPresenter {
        return ParentalPasswordPresenter(parentalControlManager)
    }
}
