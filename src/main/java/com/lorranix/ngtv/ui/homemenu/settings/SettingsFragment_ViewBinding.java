/*
 * Butterknife binding for SettingsFragment. The constructor fills four header titles, five
 * switches and the reset button from the inflated layout. Each switch's checked change goes to a
 * fragment handler with the new state, and the button's click goes through a debouncing listener.
 * Every widget that gets a listener is also kept in a field of this class. That lets unbind remove
 * the listeners after it has nulled the fragment's own fields.
 */
package com.lorranix.ngtv.ui.homemenu.settings;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorranix.ngtv.widgets.HeaderTextView;

import ua.undernet.tv.R;

/**
 * Binds SettingsFragment's titles, switches and reset button, and routes the switches' changes
 * and the button's click to its handlers. unbind() undoes this exactly once.
 */
public final class SettingsFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while the binding is live; unbind treats null as already cleared.
     */
    private SettingsFragment target;

    /**
     * These are the same view objects as the fragment's switch and button fields. They are held
     * here because unbind nulls the fragment's fields first and still needs to reach the views to
     * take the listeners off.
     */
    private View autoStartView;
    private View showCurrentProgramView;
    private View fullScreenView;
    private View debugModeView;
    private View playerLiteView;
    private View resetToDefaultView;

    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        this.target = target;

        // view is reused for each widget that needs a listener. findRequiredView fetches it
        // untyped, castView checks its type for the fragment field, and the untyped reference gets
        // the listener and is stored in its holder field.
        View view;
        // Only four headers are bound; the debug-mode switch has no header here.
        target.headerAutoStart = Utils.findRequiredViewAsType(source, R.id.fragment_settings_tw_autostart, "field 'headerAutoStart'", HeaderTextView.class);
        target.headerShowCurrentProgram = Utils.findRequiredViewAsType(source, R.id.fragment_settings_tw_show_current_program, "field 'headerShowCurrentProgram'", HeaderTextView.class);
        target.headerFullScreen = Utils.findRequiredViewAsType(source, R.id.fragment_settings_tw_full_screen, "field 'headerFullScreen'", HeaderTextView.class);
        target.headerLitePlayer = Utils.findRequiredViewAsType(source, R.id.fragment_settings_tw_player_lite, "field 'headerLitePlayer'", HeaderTextView.class);
        // The quoted text names both the field and the handler, so a missing id reports which
        // binding failed.
        view = Utils.findRequiredView(source, R.id.fragment_settings_switch_auto_start, "field 'switchAutoStart' and method 'onAutoStartSwitchCheckedChanged'");
        target.switchAutoStart = Utils.castView(view, R.id.fragment_settings_switch_auto_start, "field 'switchAutoStart'", SwitchCompat.class);
        autoStartView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Only the new checked state is passed on; the button argument is dropped. A
            // CompoundButton fires this listener whenever its state actually changes, on a
            // programmatic setChecked as well as on a user tap.
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onAutoStartSwitchCheckedChanged(p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_settings_switch_show_current_program, "field 'switchShowCurrentProgram' and method 'onShowCurrentProgramSwitchCheckedChanged'");
        target.switchShowCurrentProgram = Utils.castView(view, R.id.fragment_settings_switch_show_current_program, "field 'switchShowCurrentProgram'", SwitchCompat.class);
        showCurrentProgramView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onShowCurrentProgramSwitchCheckedChanged(p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_settings_switch_full_screen, "field 'switchFullScreen' and method 'onFullScreenSwitchCheckedChanged'");
        target.switchFullScreen = Utils.castView(view, R.id.fragment_settings_switch_full_screen, "field 'switchFullScreen'", SwitchCompat.class);
        fullScreenView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onFullScreenSwitchCheckedChanged(p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_settings_switch_debug_mode, "field 'switchDebugMode' and method 'onDebugModeCheckedChanged'");
        target.switchDebugMode = Utils.castView(view, R.id.fragment_settings_switch_debug_mode, "field 'switchDebugMode'", SwitchCompat.class);
        debugModeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onDebugModeCheckedChanged(p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_settings_switch_player_lite, "field 'switchPlayerLite' and method 'onLitePlayerSwitchCheckedChanged'");
        target.switchPlayerLite = Utils.castView(view, R.id.fragment_settings_switch_player_lite, "field 'switchPlayerLite'", SwitchCompat.class);
        playerLiteView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onLitePlayerSwitchCheckedChanged(p1);
            }
        });
        // The reset button is the only widget with a click listener. A plain View reference is
        // enough for it because setOnClickListener is declared on View.
        view = Utils.findRequiredView(source, R.id.fragment_settings_btn_reset_to_default, "field 'btnResetToDefault' and method 'onResetToDefaultClick'");
        target.btnResetToDefault = Utils.castView(view, R.id.fragment_settings_btn_reset_to_default, "field 'btnResetToDefault'", Button.class);
        resetToDefaultView = view;
        // DebouncingOnClickListener lets one click through and ignores further clicks until it
        // re-enables itself from a post to the main thread, so a quick double press calls
        // onResetToDefaultClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResetToDefaultClick();
            }
        });
    }

    @Override
    public void unbind() {
        SettingsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's fields are nulled first; the listener removal below works through this
        // binding's own view fields, which are untouched here.
        target.headerAutoStart = null;
        target.headerShowCurrentProgram = null;
        target.headerFullScreen = null;
        target.headerLitePlayer = null;
        target.switchAutoStart = null;
        target.switchShowCurrentProgram = null;
        target.switchFullScreen = null;
        target.switchDebugMode = null;
        target.switchPlayerLite = null;
        target.btnResetToDefault = null;

        ((CompoundButton) autoStartView).setOnCheckedChangeListener(null);
        autoStartView = null;
        ((CompoundButton) showCurrentProgramView).setOnCheckedChangeListener(null);
        showCurrentProgramView = null;
        ((CompoundButton) fullScreenView).setOnCheckedChangeListener(null);
        fullScreenView = null;
        ((CompoundButton) debugModeView).setOnCheckedChangeListener(null);
        debugModeView = null;
        ((CompoundButton) playerLiteView).setOnCheckedChangeListener(null);
        playerLiteView = null;
        // With every listener removed, a view that outlives the binding no longer calls back into
        // the fragment.
        resetToDefaultView.setOnClickListener(null);
        resetToDefaultView = null;
    }
}
