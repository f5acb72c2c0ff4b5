/*
 * Assigns DevicesFragment's list and message fields from its view and nulls them on unbind.
 * findRequiredViewAsType throws with the quoted field name when an id is missing or of the wrong
 * type.
 */
package com.lorranix.ngtv.ui.homemenu.devicelist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.undernet.tv.R;

/**
 * Binds DevicesFragment's list and message. unbind() undoes this exactly once.
 */
public final class DevicesFragment_ViewBinding implements Unbinder {
    private DevicesFragment target;

    public DevicesFragment_ViewBinding(DevicesFragment target, View source) {
        this.target = target;

        target.rvDevices = Utils.findRequiredViewAsType(source, R.id.fragment_devices_list, "field 'rvDevices'", RecyclerView.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.fragment_devices_tv_message, "field 'tvMessage'", TextView.class);
    }

    @Override
    public void unbind() {
        DevicesFragment target = this.target;
        // target is nulled first, so a second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvDevices = null;
        target.tvMessage = null;
    }
}
