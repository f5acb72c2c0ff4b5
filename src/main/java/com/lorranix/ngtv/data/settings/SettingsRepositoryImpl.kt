package com.lorranix.ngtv.data.settings

import com.lorranix.core.SessionManager
import com.lorranix.ngtv.common.SettingsContract2
import com.lorranix.ngtv.ui.homemenu.settings.SettingsContract
import io.reactivex.Observable

/**
 * The home menu's settings, kept among the player settings under the names the rest of the app
 * reads them by: auto start = autoRotate (BootReceiver), show current programme = subtitles,
 * full screen = highQuality, lite player = dataSaver, debug mode = downloadOnWifi.
 * The session manager is taken as SettingsModule builds it; no setting depends on it.
 */
class SettingsRepositoryImpl(
    private val playerSettings: SettingsContract2.PlayerSettings,
    @Suppress("unused") private val sessionManager: SessionManager
) : SettingsContract.SettingsRepository {

    override fun observeAutoStart(): Observable<Boolean> = playerSettings.observeAutoRotate()

    override fun observeShowCurrentProgram(): Observable<Boolean> = playerSettings.observeSubtitles()

    override fun observeFullScreen(): Observable<Boolean> = playerSettings.observeHighQuality()

    override fun observeDebugMode(): Observable<Boolean> = playerSettings.observeDownloadOnWifi()

    override fun observeLitePlayer(): Observable<Boolean> = playerSettings.observeDataSaver()

    override fun setAutoStart(enabled: Boolean) = playerSettings.setAutoRotate(enabled)

    override fun setShowCurrentProgram(enabled: Boolean) = playerSettings.setSubtitles(enabled)

    override fun setFullScreen(enabled: Boolean) = playerSettings.setHighQuality(enabled)

    override fun setDebugMode(enabled: Boolean) = playerSettings.setDownloadOnWifi(enabled)

    override fun setLitePlayer(enabled: Boolean) = playerSettings.setDataSaver(enabled)
}
