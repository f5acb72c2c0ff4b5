package com.lorranix.ui

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import ua.undernet.tv.R

/**
 * The body of a plain information dialog: centred text in the app's header size, which the
 * caller of the dialog fills.
 */
class InfoView(context: Context) : AppCompatTextView(context) {

    init {
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.default_header_text_size))
    }
}
