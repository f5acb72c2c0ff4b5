/*
 * Seek bar for playback that can also draw a red marker at a "live" position and limit touch
 * seeking to the left of it. setLiveProgress turns a progress value into a pixel x (livePx), and
 * onDraw paints the marker there until hideLiveThumb clears it. While a drag is tracked through
 * the listener callbacks, setProgress ignores outside updates so the thumb stays under the finger.
 * enableSeek swaps the thumb drawable saved in onFinishInflate in and out, and focus handling ties
 * the pressed state to D-pad focus.
 */
package com.lorranix.ngtv.ui.screen.playback

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import kotlin.math.abs

class CustomSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatSeekBar(context, attrs, defStyleAttr), SeekBar.OnSeekBarChangeListener {

    companion object

    private var isDragging = false
    var canTakeFocus = true

    /**
     * Set only in onFinishInflate, so enableSeek(true) needs inflation to have run first or this
     * lateinit read throws.
     */
    private lateinit var storeThumbDrawable: Drawable
    private val paint = Paint().apply { this.color = Color.RED }
    /**
     * -1 means no live marker; drawLiveThumb and onTouchEvent both check for it.
     */
    private var livePosition = -1
    private var livePx = 0

    /**
     * Integer math over the padded track, e.g. width 1000, padding 20 on each side, max 100,
     * position 50 gives 20 + 960*50/100 = 500; needs max above zero, and livePx is only recomputed
     * when position changes.
     */
    fun setLiveProgress(position: Int) {
        if (livePosition != position) {
            livePosition = position
            val tbRect = width - paddingLeft - paddingRight
            livePx = paddingLeft + tbRect * position / max

            invalidate()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        storeThumbDrawable = thumb
    }

    override fun setProgress(progress: Int) {
        // Skipped while dragging, so the playback position does not pull the thumb back from the
        // user.
        if (isDragging) return // запрет на обновление значения пока тянем
        super.setProgress(progress)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // On API 22 and below this re-runs the size-change handling with the current size on every
        // layout.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            super.onSizeChanged(right - left, bottom - top, right - left, bottom - top)
        }
    }

    /*
        Включить или выключить бегунок
     */
    fun enableSeek(enable: Boolean) {
        if (enable) {
            thumb = storeThumbDrawable
            isFocusable = true
            clearFocus()
        } else {
            // With no thumb drawable and no focus, the bar works only as a display; onTouchEvent
            // then consumes every touch.
            thumb = null
            isFocusable = false
        }

        // The thumb size can change, so layout runs again.
        requestLayout()
    }

    fun hideLiveThumb() {
        livePosition = -1
        invalidate()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawLiveThumb(canvas)
    }

    private fun drawLiveThumb(canvas: Canvas) {

        val progress = progressDrawable
        val bounds = progress.bounds
        // Marker is a square as wide as the track is tall: height 8 with livePx 500 spans 496 to
        // 504.
        val barWidth = abs(bounds.top - bounds.bottom)
        val left = (livePx - barWidth / 2).toFloat()
        val right = (livePx + barWidth / 2).toFloat()
        val top = bounds.top.toFloat()
        val bottom = bounds.bottom.toFloat()
        if (livePosition != -1) {
            canvas.drawRect(left, top, right, bottom, paint)
        }

    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        debugLog("onProgressChanged  [ progress = $progress fromUser = $fromUser  dpad = ${seekBar.hasFocus()} ] ")
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        isDragging = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        isDragging = false
    }

    private fun debugLog(msg: String) {
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isFocusable) return true // несемофорим события пока фокус отключен
        // While the live marker is shown, touches right of it are consumed, so the user cannot
        // seek past the live point; a release there still ends a drag, as a cancel, where the
        // thumb is.
        if (livePosition != -1 && event.x > livePx) {
            if (event.action != MotionEvent.ACTION_UP) return true // не реагировать на события клика дальше livePx
            event.action = MotionEvent.ACTION_CANCEL
            return super.onTouchEvent(event)
        }

        return super.onTouchEvent(event)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Focus from the D-pad shows the pressed look, since no touch sets it.
        isPressed = gainFocus
    }

    /**
     * Refuses focus outright while canTakeFocus is false.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean =
        if (canTakeFocus) super.requestFocus(direction, previouslyFocusedRect) else false
}
