package com.lorranix.ngtv.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import ua.undernet.tv.R

/**
 * A setting's title: the app's header font, bold where the font is missing.
 */
class HeaderTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        if (!isInEditMode) {
            typeface = ResourcesCompat.getFont(context, R.font.comfortaa_bold) ?: Typeface.DEFAULT_BOLD
        }
    }
}
