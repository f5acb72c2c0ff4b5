/*
 * Builds the settings screen's dependency chain: a repository over the player settings store and
 * session manager, an interactor over that repository, and a presenter over the interactor.
 * Nothing here is scoped, so each injection request creates new objects.
 */
package com.lorranix.ngtv.di.settings

import com.lorranix.common.SchedulerProvider
import com.lorranix.core.SessionManager
import com.lorranix.ngtv.common.SettingsContract2
import com.lorranix.ngtv.data.settings.SettingsRepositoryImpl
import com.lorranix.ngtv.domain.channels.SettingsInteractorImpl
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import com.lorranix.ngtv.ui.homemenu.settings.SettingsContract
import com.lorranix.ngtv.ui.homemenu.settings.SettingsPresenter
import dagger.Module
import dagger.Provides

@Module
class SettingsModule {

    /**
     * The player settings and session manager must be bound by whichever component installs this
     * module.
     */
    @Provides
    fun provideSettingsRepository(
        sharedPrefManager: SettingsContract2.PlayerSettings,
        sessionManager: SessionManager
    ): SettingsContract.SettingsRepository {
        return SettingsRepositoryImpl(sharedPrefManager, sessionManager)
    }

    @Provides
    fun provideSettingsInteractor(settingsRepository: SettingsContract.SettingsRepository): SettingsContract.SettingsInteractor {
        return SettingsInteractorImpl(settingsRepository)
    }

    /**
     * The router and scheduler provider also come from the enclosing graph.
     */
    @Provides
    fun provideSettingsPresenter(
        settingsInteractor: SettingsContract.SettingsInteractor,
        schedulerProvider: SchedulerProvider,
        activityRouter: ActivityRouter
    ): SettingsContract.SettingsPresenter {
        return SettingsPresenter(settingsInteractor, schedulerProvider, activityRouter)
    }

}
