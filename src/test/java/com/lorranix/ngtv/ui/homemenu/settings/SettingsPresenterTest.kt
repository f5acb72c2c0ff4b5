/*
 * Checks SettingsPresenter over the real SettingsInteractorImpl, SettingsRepositoryImpl and
 * SharedPrefManager. A fake view records the five switch states in an array. Each presenter setter
 * must write the preferences read by stored() and also push the new state to the view, and
 * resetToDefault must clear both. The fake view is its own LifecycleOwner, so moving its registry
 * to DESTROYED shows whether the presenter stops updating a view that is gone.
 */
package com.lorranix.ngtv.ui.homemenu.settings

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.config.ConfigStore
import com.lorranix.common.persistence.MemoryPreferenceStore
import com.lorranix.core.AuthConfig
import com.lorranix.core.SessionManager
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import com.lorranix.ngtv.data.settings.SettingsRepositoryImpl
import com.lorranix.ngtv.domain.channels.SettingsInteractorImpl
import com.lorranix.ngtv.domain.dialog.MessageToaster
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsPresenterTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = SharedPrefManager.getInstance(app)

    /** The five switches in SettingsView's order: auto start, current programme, full screen, debug, lite player. */
    private val view = object : SettingsContract.SettingsView, LifecycleOwner {
        // The indices follow the order in the comment above, so shown() lines up with stored()
        // element by element.
        val switches = BooleanArray(5)
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
        override fun getLifecycleOwner(): LifecycleOwner = this
        override fun getViewContext(): Context = app
        override fun setAutoStartChecked(isChecked: Boolean) { switches[0] = isChecked }
        override fun setShowCurrentProgramChecked(isChecked: Boolean) { switches[1] = isChecked }
        override fun setFullScreenChecked(isChecked: Boolean) { switches[2] = isChecked }
        override fun setDebugModeChecked(isChecked: Boolean) { switches[3] = isChecked }
        override fun setLitePlayerChecked(isChecked: Boolean) { switches[4] = isChecked }
    }

    /**
     * Reads the five stored values in the same order as the switches. The second value comes from
     * a stream, so blockingFirst takes its current value.
     */
    private fun stored() = listOf(
        prefs.autoRotate, prefs.observeSubtitles().blockingFirst(), prefs.highQuality, prefs.downloadOnWifi, prefs.dataSaver
    )

    private fun shown(): List<Boolean> {
        // View updates arrive through the main looper, so the looper is drained before the array
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        return view.switches.toList()
    }

    @Test
    fun eachSwitchIsStoredUnderItsPlayerSettingReadBackAndResetToDefault() {
        MessageToaster.initialize(app)
        val scheduler = SchedulerProvider()
        val interactor = SettingsInteractorImpl(
            SettingsRepositoryImpl(prefs, SessionManager(AuthConfig(false, false, false, false, 0, false, false), scheduler, MemoryPreferenceStore()))
        )
        val presenter = SettingsPresenter(interactor, scheduler, ActivityRouter(app, prefs, ConfigStore(app)))
        // The reset comes before attaching, so the view is first filled from a known default
        // state.
        interactor.resetToDefault()
        presenter.attachView(view)

        presenter.setAutoStart(true)
        presenter.setShowCurrentProgram(true)
        presenter.setFullScreen(true)
        presenter.setDebugMode(true)
        presenter.setPlayerLite(true)
        assertEquals(List(5) { true }, stored())
        assertEquals(List(5) { true }, shown())
        // The interactor's own stream must report the new value as well, not only the preference.
        interactor.observeShowCurrentProgram().test().assertValue(true)

        // A presenter-level reset must clear the stored values and push false to every switch.
        presenter.resetToDefault()
        assertEquals(List(5) { false }, stored())
        assertEquals(List(5) { false }, shown())

        // After ON_DESTROY the change must no longer reach the view. shown() stays all false even
        // though setFullScreen(true) was called.
        view.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        presenter.setFullScreen(true)
        assertEquals(listOf(false, false, false, false, false), shown())
    }
}
