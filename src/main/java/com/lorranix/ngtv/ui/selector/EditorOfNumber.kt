/*
 * Builds a number typed digit by digit from key codes, up to maxDigit characters, and reports each
 * change to one registered listener. handleKeyCode is the entry point: digit keys append a digit
 * and DEL drops the last one, and both notify the listener. setCurrentNumber and clear change the
 * text without notifying. Empty text reads back as EMPTY (-1).
 */
package com.lorranix.ngtv.ui.selector

import android.view.KeyEvent

class EditorOfNumber {
    private var listener: OnChangeNumberListener? = null

    private var currentNumberString: String = EMPTY_STRING

    var maxDigit: Int = 4

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    internal fun addListener(onChangeNumberListener: OnChangeNumberListener) {
        this.listener = onChangeNumberListener
    }

    /**
     * Returns true for any digit or DEL key, even when a digit is dropped because the maxDigit
     * limit is reached.
     */
    fun handleKeyCode(keyCode: Int): Boolean {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            addDigitToCurrentNumber(toNormalNumber(keyCode))
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteOneDigit()
            return true
        }
        return false
    }

    private fun notifyNumberChanged() {
        listener?.run {
            if (currentNumberString.isEmpty()) onClear()
            else onNumberChanged(Integer.valueOf(currentNumberString))
        }
    }

    fun getCurrentNumber(): Int {
        return if (currentNumberString.isEmpty()) EMPTY else Integer.valueOf(currentNumberString)
    }

    fun setCurrentNumber(newNumber: Int) {
        this.currentNumberString = newNumber.toString()
    }

    private fun addDigitToCurrentNumber(digit: Int) {
        if (currentNumberString.length < maxDigit) {
            // The round trip through Integer drops a leading zero: "0" plus 5 gives "05", which is
            // stored as "5".
            currentNumberString = Integer.valueOf(currentNumberString + digit).toString()
            notifyNumberChanged()
        }
    }

    /**
     * Notifies even when the text was already empty, so the listener gets onClear again.
     */
    private fun deleteOneDigit() {
        currentNumberString =
            if (currentNumberString.length <= 1) ""
            else StringBuilder(currentNumberString).deleteCharAt(currentNumberString.length - 1).toString()
        notifyNumberChanged()
    }

    /**
     * Unlike deleteOneDigit, this does not notify the listener.
     */
    fun clear() {
        currentNumberString = ""
    }

    // Digit key codes are consecutive, starting at KEYCODE_0
    private fun toNormalNumber(keyCode: Int): Int {
        return keyCode - KeyEvent.KEYCODE_0
    }

    companion object {
        val EMPTY: Int = -1
        const val EMPTY_STRING: String = ""
    }

    interface OnChangeNumberListener {
        fun onNumberChanged(number: Int)

        fun onClear()
    }
}
