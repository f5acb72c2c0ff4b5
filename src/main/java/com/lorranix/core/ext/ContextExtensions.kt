/*
 * Reads a dimension resource as whole pixels, rounded, for sizing views in code.
 */
package com.lorranix.core.ext

import android.content.Context
import androidx.annotation.DimenRes

fun Context.dimenToPx(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)
