/*
 * Sets the about section's version and account once per bind, and keeps a subscription to the
 * debug-mode setting for as long as the view is bound.
 */
package com.lorranix.ngtv.ui.homemenu.about

import com.lorranix.common.android.ResourceProvider
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import com.lorranix.ngtv.ui.homemenu.settings.SettingsContract
import com.lorranix.session.B2CSessionManager
import io.reactivex.disposables.Disposable
import ua.undernet.tv.R

/**
 * Fills the about section. The router is taken as HomeMenuModule builds the presenter; nothing
 * here navigates.
 */
class AboutAppPresenter(
    private val settingsInteractor: SettingsContract.SettingsInteractor,
    private val b2CSessionManager: B2CSessionManager,
    @Suppress("unused") private val activityRouter: ActivityRouter,
    private val resourceProvider: ResourceProvider
) : AboutAppContract.Presenter {

    private var view: AboutAppContract.View? = null
    private var debugModeDisposable: Disposable? = null

    override fun bindView(view: AboutAppContract.View, versionName: String) {
        // Rebinding first drops the earlier view and its subscription, so at most one debug-mode
        // subscription exists at a time.
        unbindView()
        this.view = view
        view.showVersion(resourceProvider.getString(R.string.about_app_version, versionName))
        // No session gives null, which the view shows as no account; otherwise the session's phone
        // goes into the account string.
        view.showAccount(b2CSessionManager.session?.let { resourceProvider.getString(R.string.about_app_account, it.phone) })
        // Emissions go through this.view, so any that arrive after unbindView find null and change
        // nothing.
        debugModeDisposable = settingsInteractor.observeDebugMode().subscribe { enabled -> this.view?.showDebugMode(enabled) }
    }

    override fun unbindView() {
        debugModeDisposable?.dispose()
        debugModeDisposable = null
        view = null
    }
}
