/*
 * Contracts for the home-menu settings page in three layers. The view only shows switch states.
 * The presenter takes the user's switches and a reset. The interactor exposes each setting as an
 * Observable of its value and takes writes. SettingsPresenter subscribes to the interactor's five
 * streams and pushes each value to the matching view setter. The repository offers the same reads
 * and writes as the interactor, minus the reset.
 */
package com.lorranix.ngtv.ui.homemenu.settings

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable

interface SettingsContract {

    /**
     * The settings screen: one switch per setting.
     */
    interface SettingsView {
        /**
         * SettingsPresenter registers with this owner's lifecycle so that a destroy event unbinds
         * it.
         */
        fun getLifecycleOwner(): LifecycleOwner

        fun getViewContext(): Context?

        fun setShowCurrentProgramChecked(isChecked: Boolean)

        /**
         * These setters only display a value; storing a change is the job of the presenter's set*
         * methods.
         */
        fun setAutoStartChecked(isChecked: Boolean)

        fun setFullScreenChecked(isChecked: Boolean)

        fun setDebugModeChecked(isChecked: Boolean)

        fun setLitePlayerChecked(isChecked: Boolean)
    }

    interface SettingsPresenter {
        /**
         * Subscribes to every setting. Calling it again first drops the earlier view and its
         * subscriptions.
         */
        fun attachView(view: SettingsView)

        fun unbindView()

        fun resetToDefault()

        fun setAutoStart(isChecked: Boolean)

        fun setShowCurrentProgram(isChecked: Boolean)

        fun setFullScreen(isChecked: Boolean)

        fun setDebugMode(isChecked: Boolean)

        /**
         * Named setPlayerLite here, but it forwards to setLitePlayer on the layer below.
         */
        fun setPlayerLite(isChecked: Boolean)
    }

    interface SettingsInteractor {
        /**
         * The "show current programme" setting, its value now and each change.
         */
        fun observeShowCurrentProgram(): Observable<Boolean>

        fun observeAutoStart(): Observable<Boolean>

        fun observeFullScreen(): Observable<Boolean>

        fun observeDebugMode(): Observable<Boolean>

        fun observeLitePlayer(): Observable<Boolean>

        fun setAutoStart(enabled: Boolean)

        fun setShowCurrentProgram(enabled: Boolean)

        fun setFullScreen(enabled: Boolean)

        fun setDebugMode(enabled: Boolean)

        fun setLitePlayer(enabled: Boolean)

        /**
         * Every setting back to its default.
         */
        fun resetToDefault()
    }

    /**
     * Where the settings are stored. Each observe* gives the value now and each change.
     */
    interface SettingsRepository {
        fun observeAutoStart(): Observable<Boolean>

        fun observeShowCurrentProgram(): Observable<Boolean>

        fun observeFullScreen(): Observable<Boolean>

        fun observeDebugMode(): Observable<Boolean>

        fun observeLitePlayer(): Observable<Boolean>

        fun setAutoStart(enabled: Boolean)

        fun setShowCurrentProgram(enabled: Boolean)

        fun setFullScreen(enabled: Boolean)

        fun setDebugMode(enabled: Boolean)

        fun setLitePlayer(enabled: Boolean)
    }
}
