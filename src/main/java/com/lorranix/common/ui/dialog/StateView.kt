package com.lorranix.common.ui.dialog

/**
 * A dialog's content that shows a message, with a sign that the action can be tried again.
 */
interface StateView {
    /** Back to the empty state. */
    fun reset()

    fun showMessage(message: CharSequence, showRetry: Boolean)
}
