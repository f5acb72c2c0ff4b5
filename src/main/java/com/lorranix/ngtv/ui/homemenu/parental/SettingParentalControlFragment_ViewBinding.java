/*
 * Fills the fragment's four view fields from the inflated layout when the fragment binds its view,
 * and empties them again on unbind. The target reference tells whether the binding is still live.
 */
package com.lorranix.ngtv.ui.homemenu.parental;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.undernet.tv.R;

/**
 * Binds SettingParentalControlFragment's password fields and save button. unbind() undoes this
 * exactly once.
 */
public final class SettingParentalControlFragment_ViewBinding implements Unbinder {
    private SettingParentalControlFragment target;

    public SettingParentalControlFragment_ViewBinding(SettingParentalControlFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.etOldPassword = Utils.findRequiredViewAsType(source, R.id.fragment_parental_control_et_old_password, "field 'etOldPassword'", EditText.class);
        target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.fragment_parental_control_et_new_password, "field 'etNewPassword'", EditText.class);
        target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.fragment_parental_control_et_confirm_password, "field 'etConfirmPassword'", EditText.class);
        target.btnSave = Utils.findRequiredViewAsType(source, R.id.fragment_parental_control_btn_save, "field 'btnSave'", Button.class);
    }

    @Override
    public void unbind() {
        SettingParentalControlFragment target = this.target;
        // target is cleared before the fields, so a repeated call stops at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etOldPassword = null;
        target.etNewPassword = null;
        target.etConfirmPassword = null;
        target.btnSave = null;
    }
}
