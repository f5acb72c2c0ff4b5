package com.lorranix.common.text

import android.text.SpannableString
import android.widget.TextView
import java.util.regex.Pattern

object SpanUtil {
    /**
     * Shows the text with the span over its first match of the pattern (the whole text plain when
     * nothing matches).
     */
    @JvmStatic
    fun setSpan(textView: TextView, text: String, pattern: Pattern, span: Any, flags: Int) {
        val spannable = SpannableString(text)
        val matcher = pattern.matcher(text)
        if (matcher.find()) {
            spannable.setSpan(span, matcher.start(), matcher.end(), flags)
        }
        textView.text = spannable
    }
}
