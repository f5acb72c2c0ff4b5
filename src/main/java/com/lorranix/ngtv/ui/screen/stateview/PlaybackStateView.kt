package com.lorranix.ngtv.ui.screen.stateview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import ua.undernet.tv.R

/**
 * The overlay over the video: a spinner while the stream loads and a line of text saying why
 * nothing plays. Hidden while it shows neither.
 */
class PlaybackStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val progressBar = ProgressBar(context)
    private val messageView = TextView(context).apply {
        setTextColor(ContextCompat.getColor(context, R.color.default_text_color))
        gravity = Gravity.CENTER
    }

    init {
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(messageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        show(false, null)
    }

    /**
     * message null hides the text.
     */
    fun show(loading: Boolean, message: String?) {
        progressBar.visibility = if (loading) VISIBLE else GONE
        messageView.text = message
        messageView.visibility = if (message != null) VISIBLE else GONE
        visibility = if (loading || message != null) VISIBLE else GONE
    }
}
