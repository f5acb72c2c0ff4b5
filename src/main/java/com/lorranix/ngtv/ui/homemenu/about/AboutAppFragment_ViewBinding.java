/*
 * Assigns AboutAppFragment's three text fields from the fragment's view and nulls them on unbind.
 * findRequiredViewAsType throws with the quoted field name when an id is missing or is not a
 * TextView.
 */
package com.lorranix.ngtv.ui.homemenu.about;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.undernet.tv.R;

/**
 * Binds AboutAppFragment's texts. unbind() undoes this exactly once.
 */
public final class AboutAppFragment_ViewBinding implements Unbinder {
    private AboutAppFragment target;

    public AboutAppFragment_ViewBinding(AboutAppFragment target, View source) {
        this.target = target;

        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.fragment_about_app_tv_version, "field 'tvVersion'", TextView.class);
        target.tvAccount = Utils.findRequiredViewAsType(source, R.id.fragment_about_app_tv_account, "field 'tvAccount'", TextView.class);
        target.tvDebugMode = Utils.findRequiredViewAsType(source, R.id.fragment_about_app_tv_debug_mode, "field 'tvDebugMode'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutAppFragment target = this.target;
        // target is nulled before the fields are cleared, so a repeated unbind throws rather than
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVersion = null;
        target.tvAccount = null;
        target.tvDebugMode = null;
    }
}
