package com.lorranix.ngdialogs.customview

import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import com.lorranix.ngdialogs.NGDialog

/**
 * Shows the given view, or the layout inflated from viewRes, below the message. With wrapContent
 * the dialog is as wide as its content instead of its usual width.
 */
fun NGDialog.customView(@LayoutRes viewRes: Int? = null, view: View? = null, wrapContent: Boolean = false): NGDialog {
    val content = view ?: LayoutInflater.from(context).inflate(viewRes!!, customViewContainer, false)
    customViewContainer.removeAllViews()
    customViewContainer.addView(content)
    customViewContainer.visibility = View.VISIBLE
    customContent = content
    this.wrapContent = wrapContent
    return this
}

/**
 * The custom view, or null when none was set.
 */
fun NGDialog.getCustomView(): View? = customContent
