package com.lorranix.core.extensions

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText

/**
 * Runs the action when the keyboard's done/go action or the Enter key is pressed in this field.
 */
fun EditText.onEditorActionEnter(action: () -> Unit) {
    setOnEditorActionListener { _, actionId, event ->
        val enter = actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO ||
                (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
        if (enter) action()
        enter
    }
}
