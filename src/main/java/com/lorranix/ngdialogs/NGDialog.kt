/*
 * Builds its view tree once in init, with every part hidden until a builder call fills it and
 * shows it; title, setMessage and the button calls each return the dialog, so they chain before
 * show. show sizes the window and then moves the focus to the button picked by setButtonType,
 * since both need the shown window.
 */
package com.lorranix.ngdialogs

import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import ua.undernet.tv.R

/**
 * The app's dialog: a title, a message or a custom view, and up to two buttons. It is built in
 * code; the buttons have the app's button style, so the one that has the focus on a TV remote
 * shows it. A click runs the button's lambda, which dismisses the dialog where it should. Back
 * cancels the dialog while it is cancelable (onCancel callbacks, then dismiss).
 */
class NGDialog(context: Context) : Dialog(context) {

    internal val titleView = TextView(context).apply { visibility = View.GONE }
    internal val messageView = TextView(context).apply { visibility = View.GONE }
    internal val customViewContainer = FrameLayout(context).apply { visibility = View.GONE }
    /**
     * The four-argument constructor with a zero style attribute applies R.style.AppTheme_Button
     * directly.
     */
    private val negativeView = Button(context, null, 0, R.style.AppTheme_Button).apply { visibility = View.GONE }
    private val positiveView = Button(context, null, 0, R.style.AppTheme_Button).apply { visibility = View.GONE }

    internal var customContent: View? = null
    /**
     * When true, show wraps the window width to the content instead of using dialogWidth.
     */
    internal var wrapContent = false
    /**
     * Null leaves the focus wherever the system puts it.
     */
    private var focusedButton: ButtonType? = null

    internal val showListeners = mutableListOf<(NGDialog) -> Unit>()
    internal val dismissListeners = mutableListOf<(NGDialog) -> Unit>()
    internal val cancelListeners = mutableListOf<(NGDialog) -> Unit>()

    init {
        // Has to run before setContentView, because a window feature can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val padding = dp(24)
        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
            // Negative is added first, so with END gravity the positive button ends up at the
            // right edge.
            addView(negativeView)
            addView(positiveView)
        }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, dp(8))
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            titleView.setPadding(0, 0, 0, dp(16))
            addView(titleView, LinearLayout.LayoutParams(MATCH, WRAP))
            addView(messageView, LinearLayout.LayoutParams(MATCH, WRAP))
            addView(customViewContainer, LinearLayout.LayoutParams(MATCH, WRAP))
            addView(buttons, LinearLayout.LayoutParams(MATCH, WRAP).apply { topMargin = dp(16) })
        }
        setContentView(root)
    }

    fun title(@StringRes res: Int? = null, text: String? = null): NGDialog {
        // A resource id wins over text; with neither, the title is emptied but still shown.
        titleView.text = res?.let { context.getString(it) } ?: text
        titleView.visibility = View.VISIBLE
        return this
    }

    fun setMessage(@StringRes res: Int? = null, text: CharSequence? = null): NGDialog {
        // getText keeps the styled spans of the resource, which getString in title drops.
        messageView.text = res?.let { context.getText(it) } ?: text
        messageView.visibility = View.VISIBLE
        return this
    }

    fun positiveButton(@StringRes res: Int? = null, text: CharSequence? = null, click: ((NGDialog) -> Unit)? = null): NGDialog =
        setUpButton(positiveView, res, text, click)

    fun negativeButton(@StringRes res: Int? = null, text: CharSequence? = null, click: ((NGDialog) -> Unit)? = null): NGDialog =
        setUpButton(negativeView, res, text, click)

    /**
     * The button that takes the focus when the dialog shows (at once if it already shows).
     */
    fun setButtonType(type: ButtonType): NGDialog {
        focusedButton = type
        if (isShowing) focusButton()
        return this
    }

    override fun show() {
        super.show()
        // Set only after super.show, on the created window; without wrapContent the width comes
        // from dialogWidth.
        window?.setLayout(if (wrapContent) WRAP else dialogWidth(), WRAP)
        focusButton()
    }

    private fun setUpButton(button: Button, res: Int?, text: CharSequence?, click: ((NGDialog) -> Unit)?): NGDialog {
        button.text = res?.let { context.getText(it) } ?: text
        button.visibility = View.VISIBLE
        // Replaces any earlier listener; with no click lambda the button still shows, and pressing
        // it leaves the dialog open.
        button.setOnClickListener { click?.invoke(this) }
        return this
    }

    private fun focusButton() {
        // NEUTRAL and null request no focus, as the dialog has no neutral button.
        when (focusedButton) {
            ButtonType.POSITIVE -> positiveView.requestFocus()
            ButtonType.NEGATIVE -> negativeView.requestFocus()
            else -> Unit
        }
    }

    /**
     * Nine tenths of the screen width, capped at 560 dp: a 1920 px screen at density 2 gives
     * min(1728, 1120) = 1120 px, and a 720 px screen at density 2 gives min(648, 1120) = 648 px.
     */
    private fun dialogWidth(): Int = minOf(context.resources.displayMetrics.widthPixels * 9 / 10, dp(560))

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()

    private companion object {
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
