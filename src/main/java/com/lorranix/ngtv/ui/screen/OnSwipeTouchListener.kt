/*
 * Turns raw touch events on a view into four swipe callbacks that subclasses override. onTouch
 * records the view's current size and hands each event to a GestureDetectorCompat driven by the
 * inner GestureListener. When a fling arrives, the listener first drops flings that start in the
 * top zone, or in a side zone when the highQuality setting is on and the screen is rotated. It
 * then picks the dominant axis, checks distance and velocity against fixed thresholds, and calls
 * one of the open onSwipe hooks.
 */
package com.lorranix.ngtv.ui.screen

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import androidx.core.view.GestureDetectorCompat
import com.lorranix.util.time.ScreenUtil
import com.lorranix.ngtv.common.SettingsContract2
import timber.log.Timber
import kotlin.math.abs

open class OnSwipeTouchListener(context: Context, settingsPreferences: SettingsContract2.PlayerSettings) :
    View.OnTouchListener {

    /**
     * Refreshed from the touched view on every onTouch before the event reaches the detector, so
     * shouldIgnore measures the right-edge zone against the view's current width.
     */
    private var viewWidth: Int = 0
        private set
    private var viewHeight: Int = 0
        private set
    private val gestureDetector: GestureDetectorCompat

    inner class GestureListener(
        private val context: Context,
        private val settingsPreferences: SettingsContract2.PlayerSettings
    ) : GestureDetector.SimpleOnGestureListener() {

        /**
         * Both apply to either axis.
         */
        private val minDistance = 100
        private val minVelocity = 100
        /**
         * Derived from the status bar height: a height of 24 gives a zone of 36, so any fling
         * whose first event has y below 36 is ignored.
         */
        private val topZone: Float = ScreenUtil.getStatusBarHeight(context) * 1.5f
        /**
         * Derived from the navigation bar height: a height of 48 gives a zone of 36 on the left or
         * right edge, depending on rotation.
         */
        private val sideZone: Float = ScreenUtil.getNavBarHeight(context) * 0.75f

        // Flings starting in the status bar or navigation bar zones are not treated as swipes
        private fun shouldIgnore(event: MotionEvent): Boolean {
            val x = event.x
            val y = event.y
            // Side zones are checked only when this setting is on, and only for the two sideways
            // rotations; the top zone below is checked in every case.
            if (settingsPreferences.highQuality) {
                when (ScreenUtil.getRotation(context)) {
                    Surface.ROTATION_90 -> {
                        // NavBar zone: right  side
                        if (viewWidth - x < sideZone)
                            return true
                    }
                    Surface.ROTATION_270 -> {
                        // NavBar zone: left  side
                        if (x < sideZone)
                            return true
                    }
                    Surface.ROTATION_180, Surface.ROTATION_0 -> {
                    }
                }
            }
            if (y < topZone) {
                Timber.d("ignore swipe: $y")
                return true
            }
            return false
        }

        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            var result = false
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x

                // Only the starting event is tested. An ignored fling still returns true, so it
                // counts as handled even though no hook runs.
                if (shouldIgnore(e1)) {
                    return true
                }

                // The larger offset decides the axis, and a tie goes to the vertical branch. For
                // example, diffX -150, diffY 40 and velocityX -800 pass the horizontal threshold
                // and call onSwipeLeft.
                if (abs(diffX) > abs(diffY)) {
                    if (exceedsThreshold(diffX, velocityX)) {
                        if (diffX > 0) {
                            onSwipeRight()
                        } else {
                            onSwipeLeft()
                        }
                        result = true
                    }
                } else {
                    if (exceedsThreshold(diffY, velocityY)) {
                        if (diffY > 0) {
                            onSwipeBottom()
                        } else {
                            onSwipeTop()
                        }
                        result = true
                    }
                }

            } catch (exception: Exception) {
                // result is set only after the hook returns, so an exception thrown by a hook
                // leaves the fling reported as unhandled.
                exception.printStackTrace()
            }
            return result
        }

        private fun exceedsThreshold(offset: Float, velocity: Float): Boolean {
            // Both comparisons are strict: an offset of exactly 100 fails. The sign is ignored, so
            // leftward and upward flings pass the same way as rightward and downward ones.
            return abs(offset) > minDistance && abs(velocity) > minVelocity
        }
    }

    init {
        gestureDetector = GestureDetectorCompat(context, GestureListener(context, settingsPreferences))
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        viewWidth = v.width
        viewHeight = v.height

        // A view that is not clickable does not take the down itself, and without it no later
        // event of the gesture arrives.
        return gestureDetector.onTouchEvent(event) || (event.action == MotionEvent.ACTION_DOWN && !v.isClickable)
    }

    /**
     * Each hook runs at most once per fling, from onFling, and does nothing unless overridden.
     */
    open fun onSwipeRight() {}

    open fun onSwipeLeft() {}

    open fun onSwipeTop() {}

    open fun onSwipeBottom() {}
}
