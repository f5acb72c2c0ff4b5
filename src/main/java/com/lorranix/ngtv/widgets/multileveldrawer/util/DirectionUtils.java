package com.lorranix.ngtv.widgets.multileveldrawer.util;

import android.view.KeyEvent;
import android.view.View;

/**
 * Direction values of the drawer widgets: a focus direction (View.FOCUS_*) or the D-pad key that
 * moves focus that way.
 */
public final class DirectionUtils {

    private DirectionUtils() {
    }

    /**
     * A D-pad key code becomes the focus direction it moves in; a focus direction is returned as it
     * is, and any other value gives 0 (no direction).
     */
    public static int toFocusDirection(int direction) {
        switch (direction) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case View.FOCUS_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case View.FOCUS_RIGHT:
                return View.FOCUS_RIGHT;
            case KeyEvent.KEYCODE_DPAD_UP:
            case View.FOCUS_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case View.FOCUS_DOWN:
                return View.FOCUS_DOWN;
            default:
                return 0;
        }
    }
}
