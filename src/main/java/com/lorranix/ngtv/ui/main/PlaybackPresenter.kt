package com.lorranix.ngtv.ui.main

import com.lorranix.common.SchedulerProvider
import com.lorranix.core.SessionManager
import com.lorranix.core.SessionMonitor
import com.lorranix.core.session.Session
import com.lorranix.ngtv.common.DataSourceContract
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.common.NavigationContract
import com.lorranix.ngtv.common.SourceContract
import com.lorranix.ngtv.domain.playlist.ChannelsUseCase.ChannelsResult
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import com.lorranix.omegatv.auth.ui.prefs.PreferencesHelper

/**
 * Loads the channel list and the guide when the screen is shown, shows the loading state, sends the
 * user back to sign in when the session ends or is older than the monitor allows, and leaves the
 * app when the user confirms. A change of the tariff to the base one made at sign-in is told once.
 */
class PlaybackPresenter(
    private val interactor: MainScreenContract.ChannelListView,
    private val epgInteractor: DataSourceContract.VideoPlayback,
    sourceInteractor: SourceContract.Interactor,
    private val schedulerProvider: SchedulerProvider,
    private val sessionMonitor: SessionMonitor,
    private val sessionManager: SessionManager,
    private val activityRouter: ActivityRouter,
    private val preferencesHelper: PreferencesHelper,
    private val dialogManager: NavigationContract.Navigator
) : PlaybackContract.Presenter(), SessionManager.SessionListener {

    override fun onBindView(view: PlaybackContract.View) {
        sessionManager.addSessionListener(this)
        addDisposable(
            interactor.observeState()
                .observeOn(schedulerProvider.ui())
                .subscribe { view.showLoading(it.state == ChannelsResult.State.LOADING) }
        )
        epgInteractor.initialize()
        interactor.refresh()
        if (preferencesHelper.isTariffChangeNoted()) {
            addDisposable(dialogManager.showBaseTariffDialog().subscribe({ preferencesHelper.setTariffChangeNoted(false) }, { }))
        }
    }

    override fun onResume() {
        sessionMonitor.triggerVerificationIfNecessary()
    }

    override fun onBackPressed() {
        addDisposable(dialogManager.showExitDialog().subscribe({ view?.exit() }, { }))
    }

    override fun unbindView() {
        sessionManager.removeSessionListener(this)
        clearDisposables()
        epgInteractor.release()
        view = null
    }

    override fun onCreateSession(session: Session) = Unit

    override fun onSessionExpired(session: Session) = activityRouter.navigateToAuth()

    override fun onInvalidateSession(session: Session?) = activityRouter.navigateToAuth()
}
