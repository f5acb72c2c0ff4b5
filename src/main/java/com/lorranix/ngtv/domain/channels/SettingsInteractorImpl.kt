/*
 * Passes each observe and set call for five home menu settings straight through to the repository.
 * resetToDefault writes DEFAULT_VALUE to all five.
 */
package com.lorranix.ngtv.domain.channels

import com.lorranix.ngtv.ui.homemenu.settings.SettingsContract
import io.reactivex.Observable

/**
 * The home menu's settings for the presenters; resetting stores each setting's default, the
 * value an unset setting reads as.
 */
class SettingsInteractorImpl(
    private val settingsRepository: SettingsContract.SettingsRepository
) : SettingsContract.SettingsInteractor {

    /**
     * Each stream is returned as the repository gives it, with no caching or filtering added here.
     */
    override fun observeShowCurrentProgram(): Observable<Boolean> = settingsRepository.observeShowCurrentProgram()

    override fun observeAutoStart(): Observable<Boolean> = settingsRepository.observeAutoStart()

    override fun observeFullScreen(): Observable<Boolean> = settingsRepository.observeFullScreen()

    override fun observeDebugMode(): Observable<Boolean> = settingsRepository.observeDebugMode()

    override fun observeLitePlayer(): Observable<Boolean> = settingsRepository.observeLitePlayer()

    override fun setAutoStart(enabled: Boolean) = settingsRepository.setAutoStart(enabled)

    override fun setShowCurrentProgram(enabled: Boolean) = settingsRepository.setShowCurrentProgram(enabled)

    override fun setFullScreen(enabled: Boolean) = settingsRepository.setFullScreen(enabled)

    override fun setDebugMode(enabled: Boolean) = settingsRepository.setDebugMode(enabled)

    override fun setLitePlayer(enabled: Boolean) = settingsRepository.setLitePlayer(enabled)

    /**
     * Each setting gets its own write, in this order: auto-start, current programme, full screen,
     * debug mode, lite player. After the call, all five read as DEFAULT_VALUE.
     */
    override fun resetToDefault() {
        settingsRepository.setAutoStart(DEFAULT_VALUE)
        settingsRepository.setShowCurrentProgram(DEFAULT_VALUE)
        settingsRepository.setFullScreen(DEFAULT_VALUE)
        settingsRepository.setDebugMode(DEFAULT_VALUE)
        settingsRepository.setLitePlayer(DEFAULT_VALUE)
    }

    private companion object {
        /**
         * The same default applies to all five, so a reset switches every one off, debug mode and
         * lite player included.
         */
        const val DEFAULT_VALUE = false
    }
}
