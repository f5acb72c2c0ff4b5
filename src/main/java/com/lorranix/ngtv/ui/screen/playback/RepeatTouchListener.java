/*
 * Turns a press and hold on a view into repeated clicks. It fires once at once on touch down, then
 * again after initialDelay, then every interval until release. For example, with 500 and 100, a
 * hold from 0 to 750 ms clicks at 0, 500, 600 and 700. One Handler and a self-reposting runnable
 * share pressedView as the current press. A release, a cancel or the view becoming disabled stops
 * the repeats.
 */
package com.lorranix.ngtv.ui.screen.playback;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RepeatTouchListener implements View.OnTouchListener {

    private int initialDelay;
    private final int interval;
    private final View.OnClickListener clickListener;
    /**
     * new Handler() binds to the Looper of the constructing thread, so the listener must be
     * created on a thread that has one, and the clicks run there.
     */
    private Handler handler = new Handler();
    private View pressedView;
    private Runnable repeatRunnable = new Runnable() {

        @Override
        public void run() {
            // The next tick is posted before the click runs, so the period is measured from each
            // tick's start. If a click disables the view, the next tick takes the else branch and
            // ends the press.
            if (pressedView.isEnabled()) {
                handler.postDelayed(this, interval);
                clickListener.onClick(pressedView);
            } else {
                handler.removeCallbacks(repeatRunnable);
                pressedView.setPressed(false);
                pressedView = null;
            }
        }
    };

    /**
     * @param initialDelay The interval after first click event
     * @param interval     The interval after second and subsequent click
     *                     events
     * @param clickListener The OnClickListener, that will be called
     *                     periodically
     */
    public RepeatTouchListener(int initialDelay, int interval,
                               View.OnClickListener clickListener) {
        // Negative delays are rejected here. Zero is allowed and makes repeats fire as soon as the
        // handler can run them.
        if (clickListener == null)
            throw new IllegalArgumentException("null runnable");
        if (initialDelay < 0 || interval < 0)
            throw new IllegalArgumentException("negative interval");

        this.initialDelay = initialDelay;
        this.interval = interval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any pending repeat from an earlier press is removed first, so two rapid downs
                // never leave two runnables chaining on.
                handler.removeCallbacks(repeatRunnable);
                handler.postDelayed(repeatRunnable, initialDelay);
                pressedView = view;
                pressedView.setPressed(true);

                // The first click fires synchronously on the down event, before any delay.
                // Returning true claims the gesture, so the up or cancel for it is delivered here.
                clickListener.onClick(view);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeatRunnable);
                // the repeat runnable clears pressedView when the view gets disabled while held
                if (pressedView != null)
                    pressedView.setPressed(false);
                pressedView = null;
                return true;
            default:
                break;
        }
        // Other actions, such as moves, are not consumed and do not affect the repeat.
        return false;
    }
}
