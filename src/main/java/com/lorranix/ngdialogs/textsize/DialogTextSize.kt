package com.lorranix.ngdialogs.textsize

import android.util.TypedValue
import androidx.annotation.DimenRes
import com.lorranix.ngdialogs.NGDialog

fun NGDialog.titleTextSize(@DimenRes size: Int): NGDialog {
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(size))
    return this
}

fun NGDialog.messageTextSize(@DimenRes size: Int): NGDialog {
    messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(size))
    return this
}
