/*
 * Settings screen that shows switches for auto start, current program, full screen, debug mode and
 * lite player, plus a reset button, and passes each user change to the presenter. Dependencies
 * come from the App component in onCreate. The presenter is attached once the view is bound and
 * unbound in release. State comes back through the set…Checked overrides, which all go through
 * setSwitchStateCorrectly. setupViews hides controls depending on device type and the auto-play
 * preference.
 */
package com.lorranix.ngtv.ui.homemenu.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LifecycleOwner
import butterknife.BindView
import butterknife.OnCheckedChanged
import butterknife.OnClick
import com.lorranix.common.config.ConfigStore
import com.lorranix.common.device.DeviceType
import com.lorranix.util.time.ScreenUtil
import com.lorranix.ngtv.App
import com.lorranix.ngtv.common.SettingsContract2
import com.lorranix.ngtv.domain.dialog.analytics.Analytics
import com.lorranix.ngtv.ui.homemenu.BaseContentFragment
import com.lorranix.ngtv.widgets.HeaderTextView
import ua.undernet.tv.R
import javax.inject.Inject

class SettingsFragment : BaseContentFragment(), SettingsContract.SettingsView {

    @BindView(R.id.fragment_settings_tw_autostart)
    internal lateinit var headerAutoStart: HeaderTextView

    @BindView(R.id.fragment_settings_tw_show_current_program)
    internal lateinit var headerShowCurrentProgram: HeaderTextView

    @BindView(R.id.fragment_settings_tw_full_screen)
    internal lateinit var headerFullScreen: HeaderTextView

    @BindView(R.id.fragment_settings_tw_player_lite)
    internal lateinit var headerLitePlayer: HeaderTextView


    @BindView(R.id.fragment_settings_switch_auto_start)
    internal lateinit var switchAutoStart: SwitchCompat

    @BindView(R.id.fragment_settings_switch_show_current_program)
    internal lateinit var switchShowCurrentProgram: SwitchCompat

    @BindView(R.id.fragment_settings_switch_full_screen)
    internal lateinit var switchFullScreen: SwitchCompat

    @BindView(R.id.fragment_settings_switch_debug_mode)
    internal lateinit var switchDebugMode: SwitchCompat

    @BindView(R.id.fragment_settings_switch_player_lite)
    internal lateinit var switchPlayerLite: SwitchCompat

    @BindView(R.id.fragment_settings_btn_reset_to_default)
    internal lateinit var btnResetToDefault: Button

    /**
     * Nullable, and every call uses a safe call, so if injection did not run, clicks and toggles
     * are silently dropped.
     */
    @Inject
    @JvmField
    var settingsPresenter: SettingsContract.SettingsPresenter? = null
    @Inject
    internal lateinit var deviceConfigHolder: ConfigStore
    /**
     * Only autoPlayNext is read, to decide whether the full screen switch is shown.
     */
    @Inject
    internal lateinit var applicationPreferences: SettingsContract2.AutoPlaySettings

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateAndBindView(inflater, container, savedInstanceState, R.layout.fragment_settings)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attached only after the view is inflated and bound, so anything the presenter does to
        // the switches finds them set.
        settingsPresenter?.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and only when the fragment has an activity; without
        // one the lateinit fields stay unset.
        activity?.application?.let { (it as App).appComponent.inject(this) }
        Analytics.getInstance().trackScreen("SETTINGS")
        super.onCreate(savedInstanceState)
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun getViewContext(): Context? = context

    override fun goBack() = false

    override fun requestFocus() {
        // Focus goes to auto start only when it is visible, which after setupViews means STB
        // devices.
        if (switchAutoStart.visibility == View.VISIBLE) {
            switchAutoStart.requestFocus()
        }
    }

    override fun setupViews() {
        val deviceType = deviceConfigHolder.getDeviceConfig().deviceType
        // Lite player is hidden on every device type, although its setter and handler still work
        // on the hidden switch.
        switchPlayerLite.visibility = View.GONE
        headerLitePlayer.visibility = View.GONE
        // Example: on AndroidTv, auto start, reset and full screen are all hidden; on STB with
        // autoPlayNext true, all three stay visible.
        if (deviceType != DeviceType.STB) {
            switchAutoStart.visibility = View.GONE
            headerAutoStart.visibility = View.GONE
        }
        if (deviceType === DeviceType.AndroidTv) {
            btnResetToDefault.visibility = View.GONE
        }
        // Full screen is shown only when the device is not AndroidTv and autoPlayNext is true.
        if (deviceType === DeviceType.AndroidTv || !applicationPreferences.autoPlayNext) {
            switchFullScreen.visibility = View.GONE
            headerFullScreen.visibility = View.GONE
        }
        // Debug mode is shown read-only
        switchDebugMode.isEnabled = false
        // Not focusable as well as disabled, so focus navigation skips it.
        switchDebugMode.isFocusable = false
    }

    @OnClick(R.id.fragment_settings_btn_reset_to_default)
    fun onResetToDefaultClick() {
        settingsPresenter?.resetToDefault()

    }

    @OnCheckedChanged(R.id.fragment_settings_switch_auto_start)
    fun onAutoStartSwitchCheckedChanged(isChecked: Boolean) {
        settingsPresenter?.setAutoStart(isChecked)
    }

    @OnCheckedChanged(R.id.fragment_settings_switch_show_current_program)
    fun onShowCurrentProgramSwitchCheckedChanged(isChecked: Boolean) {
        settingsPresenter?.setShowCurrentProgram(isChecked)
    }

    /**
     * Presenter-driven setters go through setSwitchStateCorrectly, so a value the switch already
     * shows causes no change.
     */
    override fun setShowCurrentProgramChecked(isChecked: Boolean) {
        setSwitchStateCorrectly(switchShowCurrentProgram, isChecked)
    }

    @OnCheckedChanged(R.id.fragment_settings_switch_full_screen)
    fun onFullScreenSwitchCheckedChanged(isChecked: Boolean) {
        // The status bar dimming is applied at once to the host activity, before the presenter
        // stores the value; it is skipped when the fragment is detached.
        activity?.let {
            ScreenUtil.dimStatusBar(it, isChecked)
        }
        settingsPresenter?.setFullScreen(isChecked)
    }

    @OnCheckedChanged(R.id.fragment_settings_switch_debug_mode)
    fun onDebugModeCheckedChanged(isChecked: Boolean) {
        settingsPresenter?.setDebugMode(isChecked)
    }

    @OnCheckedChanged(R.id.fragment_settings_switch_player_lite)
    fun onLitePlayerSwitchCheckedChanged(isChecked: Boolean) {
        settingsPresenter?.setPlayerLite(isChecked)
    }

    override fun setAutoStartChecked(isChecked: Boolean) {
        setSwitchStateCorrectly(switchAutoStart, isChecked)
    }

    override fun setFullScreenChecked(isChecked: Boolean) {
        setSwitchStateCorrectly(switchFullScreen, isChecked)
    }

    override fun setDebugModeChecked(isChecked: Boolean) {
        setSwitchStateCorrectly(switchDebugMode, isChecked)
    }

    override fun setLitePlayerChecked(isChecked: Boolean) {
        setSwitchStateCorrectly(switchPlayerLite, isChecked)
    }

    override fun release() {
        // Counterpart of attachView in onViewCreated.
        settingsPresenter?.unbindView()
    }

    // Changes the state only when it differs, skipping the toggle animation
    private fun setSwitchStateCorrectly(switchToSetState: SwitchCompat, isChecked: Boolean) {
        // Setting isChecked fires the OnCheckedChanged handlers, which call the presenter again.
        // Comparing first avoids that when nothing changes. Example: the switch shows true and
        // setAutoStartChecked(true) arrives, so nothing happens. If it shows false, it flips, and
        // onAutoStartSwitchCheckedChanged(true) reaches setAutoStart.
        if (switchToSetState.isChecked != isChecked) {
            switchToSetState.isChecked = isChecked
            // Moves the thumb straight to its new position so a programmatic change does not
            // animate.
            switchToSetState.jumpDrawablesToCurrentState()
        }
    }
}
