/*
 * Sets MysteryFragment's button from its view and nulls it on unbind. A missing or non-Button id
 * makes findRequiredViewAsType throw with the quoted field name.
 */
package com.lorranix.ngtv.ui.homemenu.mystery;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.undernet.tv.R;

/**
 * Binds MysteryFragment's button. unbind() undoes this exactly once.
 */
public final class MysteryFragment_ViewBinding implements Unbinder {
    private MysteryFragment target;

    public MysteryFragment_ViewBinding(MysteryFragment target, View source) {
        this.target = target;

        target.btnMore = Utils.findRequiredViewAsType(source, R.id.fragment_mystery_btn_more, "field 'btnMore'", Button.class);
    }

    @Override
    public void unbind() {
        MysteryFragment target = this.target;
        // Nulling target first makes a repeated unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnMore = null;
    }
}
