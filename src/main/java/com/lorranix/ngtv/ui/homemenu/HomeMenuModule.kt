/*
 * Provides the home menu's Dagger bindings and includes HomeMenuFragmentBinder. The home presenter
 * is a singleton. The parental-control and about presenters are unscoped, so each injection point
 * gets a new instance. The menu item list is built from authentication and source configuration
 * each time it is requested.
 */
package com.lorranix.ngtv.ui.homemenu

import com.lorranix.common.android.ResourceProvider
import com.lorranix.core.AuthConfig
import com.lorranix.ngtv.common.ContentActionContract
import com.lorranix.ngtv.domain.playlist.SourcesConfig
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import com.lorranix.ngtv.ui.homemenu.about.AboutAppContract
import com.lorranix.ngtv.ui.homemenu.about.AboutAppPresenter
import com.lorranix.ngtv.ui.homemenu.item.MenuItem
import com.lorranix.ngtv.ui.homemenu.parental.SettingParentalControlContract
import com.lorranix.ngtv.ui.homemenu.parental.SettingParentalControlPresenter
import com.lorranix.ngtv.ui.homemenu.settings.SettingsContract
import com.lorranix.session.B2CSessionManager
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module(includes = [HomeMenuFragmentBinder::class])
class HomeMenuModule {
    /**
     * One presenter: the screen's state drives the menu the activity binds to it.
     */
    @Provides
    @Singleton
    internal fun providePresenter(): HomeMenuContract.Presenter = HomeMenuPresenter()

    /**
     * With no scope, every injection creates a new SettingParentalControlPresenter around the
     * injected content actions.
     */
    @Provides
    internal fun provideParentControlPresenter(
        parentalControlManager: ContentActionContract.ContentActions
    ): SettingParentalControlContract.Presenter = SettingParentalControlPresenter(
        parentalControlManager
    )

    @Provides
    fun provideAboutAppPresenter(
        settingsInteractor: SettingsContract.SettingsInteractor,
        b2CSessionManager: B2CSessionManager,
        activityRouter: ActivityRouter,
        resourceProvider: ResourceProvider
    ): AboutAppContract.Presenter
        = AboutAppPresenter(
            settingsInteractor,
            b2CSessionManager,
            activityRouter,
            resourceProvider
        )

    /**
     * The list is unscoped, so it is rebuilt from the current authentication state on every
     * injection rather than fixed at first use.
     */
    @Provides
    fun provideMenuItem(
        authConfig: AuthConfig,
        sourcesConfig: SourcesConfig
    ): List<MenuItem> = MenuItemsCreator(authConfig, sourcesConfig).create()
}
