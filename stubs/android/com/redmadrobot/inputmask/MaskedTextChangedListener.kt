/*
 * Stand-in for com.redmadrobot:input-mask-android (not served): a working replacement of only the
 * members the app calls, masking text as the library does for masks made of fixed characters and
 * mandatory digits ("[0]"), e.g. "+38 (0[00]) [000]-[00]-[00]".
 */
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy

/**
 * Formats the field's text with the mask as it is typed and reports the formatted text, the value
 * extracted from it (the digits typed into the brackets) and whether every bracket is filled.
 *
 * Characters outside brackets are fixed: they are put into the text and left out of the value; a
 * typed character equal to the fixed one in its place is taken as that fixed character. Digits in
 * brackets are taken from the typed text in order, anything else being dropped. While the user
 * types on, the fixed characters after the last digit are added too; while deleting they are not,
 * so they can be deleted.
 */
class MaskedTextChangedListener private constructor(
    private val editText: EditText,
    primaryFormat: String,
    private val valueListener: ValueListener?
) : TextWatcher {

    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    private val slots: List<Slot> = parse(primaryFormat)
    private var deleting = false
    private var formatting = false

    /**
     * The mask's shape, each digit shown as 0: "+38 (000) 000-00-00".
     */
    fun placeholder(): String = slots.joinToString("") { if (it.fixed != null) it.fixed.toString() else "0" }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        deleting = after < count
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (formatting || s == null) return
        val result = apply(s.toString(), autocomplete = !deleting)
        if (result.formatted != s.toString()) {
            formatting = true
            editText.setText(result.formatted)
            editText.setSelection(result.formatted.length)
            formatting = false
        }
        valueListener?.onTextChanged(result.complete, result.extracted, result.formatted)
    }

    private class Result(val formatted: String, val extracted: String, val complete: Boolean)

    private fun apply(text: String, autocomplete: Boolean): Result {
        val formatted = StringBuilder()
        val extracted = StringBuilder()
        var input = 0
        var filled = 0
        val digits = slots.count { it.fixed == null }
        for (slot in slots) {
            if (slot.fixed != null) {
                if (input < text.length) {
                    if (text[input] == slot.fixed) input++
                } else if (!autocomplete || filled == 0) {
                    break
                }
                formatted.append(slot.fixed)
            } else {
                while (input < text.length && !text[input].isDigit()) input++
                if (input >= text.length) break
                formatted.append(text[input])
                extracted.append(text[input])
                input++
                filled++
            }
        }
        return Result(formatted.toString(), extracted.toString(), filled == digits)
    }

    /** A fixed character, or a digit's place when fixed is null. */
    private class Slot(val fixed: Char?)

    companion object {

        fun installOn(
            editText: EditText,
            primaryFormat: String,
            affinityCalculationStrategy: AffinityCalculationStrategy,
            valueListener: ValueListener?
        ): MaskedTextChangedListener {
            val listener = MaskedTextChangedListener(editText, primaryFormat, valueListener)
            editText.addTextChangedListener(listener)
            return listener
        }

        private fun parse(format: String): List<Slot> {
            val slots = ArrayList<Slot>()
            var inBrackets = false
            for (c in format) {
                when {
                    c == '[' -> inBrackets = true
                    c == ']' -> inBrackets = false
                    inBrackets && c == '0' -> slots.add(Slot(null))
                    inBrackets -> throw IllegalArgumentException("Unsupported mask character '$c' in $format")
                    else -> slots.add(Slot(c))
                }
            }
            return slots
        }
    }
}
