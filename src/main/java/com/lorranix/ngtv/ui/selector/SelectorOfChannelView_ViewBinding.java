/*
 * Assigns the selector view's list and typed-number text from the given layout when constructed,
 * and sets both back to null in unbind. Both lookups are required, so construction fails if either
 * id is missing or is of another type.
 */
package com.lorranix.ngtv.ui.selector;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorranix.ngtv.widgets.dpadrecyclerview.DpadRecyclerView;

import ua.undernet.tv.R;

/**
 * Binds SelectorOfChannelView's channel list and typed-number text. unbind() undoes this exactly
 * once.
 */
public final class SelectorOfChannelView_ViewBinding implements Unbinder {
    private SelectorOfChannelView target;

    public SelectorOfChannelView_ViewBinding(SelectorOfChannelView target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rw_selector_channel, "field 'recyclerView'", DpadRecyclerView.class);
        target.tvEnterKeyCode = Utils.findRequiredViewAsType(source, R.id.tv_enter_keycode, "field 'tvEnterKeyCode'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectorOfChannelView target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.tvEnterKeyCode = null;
    }
}
