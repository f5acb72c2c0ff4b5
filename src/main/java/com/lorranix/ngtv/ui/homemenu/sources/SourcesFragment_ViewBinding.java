/*
 * Fills SourcesFragment's text, address field and load button by id when the fragment binds, and
 * nulls them on unbind. findRequiredViewAsType throws if an id is missing or of another type,
 * naming the field in the message.
 */
package com.lorranix.ngtv.ui.homemenu.sources;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.undernet.tv.R;

/**
 * Binds SourcesFragment's source text, address field and load button. unbind() undoes this
 * exactly once.
 */
public final class SourcesFragment_ViewBinding implements Unbinder {
    private SourcesFragment target;

    public SourcesFragment_ViewBinding(SourcesFragment target, View source) {
        this.target = target;

        target.tvCurrent = Utils.findRequiredViewAsType(source, R.id.fragment_sources_tv_current, "field 'tvCurrent'", TextView.class);
        target.etUrl = Utils.findRequiredViewAsType(source, R.id.fragment_sources_et_url, "field 'etUrl'", EditText.class);
        target.btnLoad = Utils.findRequiredViewAsType(source, R.id.fragment_sources_btn_load, "field 'btnLoad'", Button.class);
    }

    @Override
    public void unbind() {
        SourcesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a second unbind stops at the check above.
        this.target = null;

        target.tvCurrent = null;
        target.etUrl = null;
        target.btnLoad = null;
    }
}
