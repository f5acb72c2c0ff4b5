/*
 * Presenter for the home-menu settings page. attachView registers with the view's lifecycle and
 * subscribes to the five setting streams, delivering each value on the UI scheduler to the
 * matching switch setter. All subscriptions share one CompositeDisposable. unbindView runs when
 * called directly or on the lifecycle's destroy event; it clears them, stops observing and drops
 * the view. Switch changes and the reset go straight to the interactor, and the reset also raises
 * a toast event.
 */
package com.lorranix.ngtv.ui.homemenu.settings

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lorranix.common.SchedulerProvider
import com.lorranix.ngtv.domain.dialog.MessageToaster
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Shows each stored setting on its switch, now and after each change, and stores what the user
 * switches. The view is let go when its lifecycle ends or on unbindView.
 * The router is taken as SettingsModule builds the presenter; no setting navigates.
 */
class SettingsPresenter(
    private val settingsInteractor: SettingsContract.SettingsInteractor,
    private val schedulerProvider: SchedulerProvider,
    @Suppress("unused") private val activityRouter: ActivityRouter
) : SettingsContract.SettingsPresenter, LifecycleObserver {

    /**
     * Null between unbindView and the next attachView. The callback in show checks it, so a value
     * arriving after unbind is ignored.
     */
    private var view: SettingsContract.SettingsView? = null
    /**
     * unbindView calls clear rather than dispose, so the same container accepts new subscriptions
     * on the next attachView.
     */
    private val disposables = CompositeDisposable()

    override fun attachView(view: SettingsContract.SettingsView) {
        // Drops any earlier view and its subscriptions first, so attaching twice neither doubles
        // the subscriptions nor leaves the old lifecycle observed.
        unbindView()
        this.view = view
        view.getLifecycleOwner().lifecycle.addObserver(this)
        // Each stream gives its value now and then each change, so the switches are set at once
        // and follow later writes, a reset included.
        show(settingsInteractor.observeAutoStart()) { it, checked -> it.setAutoStartChecked(checked) }
        show(settingsInteractor.observeShowCurrentProgram()) { it, checked -> it.setShowCurrentProgramChecked(checked) }
        show(settingsInteractor.observeFullScreen()) { it, checked -> it.setFullScreenChecked(checked) }
        show(settingsInteractor.observeDebugMode()) { it, checked -> it.setDebugModeChecked(checked) }
        show(settingsInteractor.observeLitePlayer()) { it, checked -> it.setLitePlayerChecked(checked) }
    }

    private fun show(setting: Observable<Boolean>, apply: (SettingsContract.SettingsView, Boolean) -> Unit) {
        // observeOn moves delivery to the UI thread, because the view's switch setters are called
        // from here.
        disposables.add(setting.observeOn(schedulerProvider.ui()).subscribe { checked -> view?.let { apply(it, checked) } })
    }

    /**
     * Bound to ON_DESTROY, so destroying the view's lifecycle unbinds without an explicit call.
     * The observer is removed through the view's owner, so view is nulled only afterwards.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun unbindView() {
        disposables.clear()
        view?.getLifecycleOwner()?.lifecycle?.removeObserver(this)
        view = null
    }

    override fun resetToDefault() {
        settingsInteractor.resetToDefault()
        MessageToaster.handleEvent("RESET_SETTINGS")
    }

    override fun setAutoStart(isChecked: Boolean) = settingsInteractor.setAutoStart(isChecked)

    override fun setShowCurrentProgram(isChecked: Boolean) = settingsInteractor.setShowCurrentProgram(isChecked)

    override fun setFullScreen(isChecked: Boolean) = settingsInteractor.setFullScreen(isChecked)

    override fun setDebugMode(isChecked: Boolean) = settingsInteractor.setDebugMode(isChecked)

    override fun setPlayerLite(isChecked: Boolean) = settingsInteractor.setLitePlayer(isChecked)
}
