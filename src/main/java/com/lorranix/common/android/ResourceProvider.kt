package com.lorranix.common.android

import android.content.Context
import androidx.annotation.BoolRes
import androidx.annotation.StringRes

/**
 * The app's resources for code that holds no Context.
 */
class ResourceProvider(private val context: Context) {
    fun getString(@StringRes id: Int, vararg formatArgs: Any): String = context.getString(id, *formatArgs)

    fun getBoolean(@BoolRes id: Int): Boolean = context.resources.getBoolean(id)
}
