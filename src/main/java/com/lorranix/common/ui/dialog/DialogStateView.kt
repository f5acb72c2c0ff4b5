/*
 * Stacks the message above a centred retry sign in a vertical layout. reset clears the text and
 * hides both lines, and init calls it so the view starts empty. showMessage sets and shows the
 * message and sets the sign from showRetry on every call, so a message without retry hides a sign
 * shown before.
 */
package com.lorranix.common.ui.dialog

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The message of a dialog, with a retry sign (↻) below it when the action can be tried again.
 */
class DialogStateView(context: Context) : LinearLayout(context), StateView {

    private val message = TextView(context)
    private val retry = TextView(context).apply {
        text = RETRY_SIGN
        gravity = Gravity.CENTER_HORIZONTAL
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
    }

    init {
        orientation = VERTICAL
        addView(message, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(retry, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        reset()
    }

    override fun reset() {
        message.text = null
        message.visibility = View.GONE
        retry.visibility = View.GONE
    }

    override fun showMessage(message: CharSequence, showRetry: Boolean) {
        this.message.text = message
        this.message.visibility = View.VISIBLE
        retry.visibility = if (showRetry) View.VISIBLE else View.GONE
    }

    private companion object {
        const val RETRY_SIGN = "\u21BB"
    }
}
