package com.lorranix.ngdialogs.callbacks

import com.lorranix.ngdialogs.NGDialog

/**
 * Runs the callback, after those added before it, each time the dialog shows.
 */
fun NGDialog.onShow(callback: (NGDialog) -> Unit): NGDialog {
    showListeners.add(callback)
    setOnShowListener { showListeners.toList().forEach { it(this) } }
    return this
}

/**
 * Runs the callback, after those added before it, each time the dialog is dismissed.
 */
fun NGDialog.onDismiss(callback: (NGDialog) -> Unit): NGDialog {
    dismissListeners.add(callback)
    setOnDismissListener { dismissListeners.toList().forEach { it(this) } }
    return this
}

/**
 * Runs the callback, after those added before it, when the dialog is cancelled (Back, or a touch
 * outside).
 */
fun NGDialog.onCancel(callback: (NGDialog) -> Unit): NGDialog {
    cancelListeners.add(callback)
    setOnCancelListener { cancelListeners.toList().forEach { it(this) } }
    return this
}
