/*
 * Casts a Context to LifecycleOwner, throwing NullPointerException when the context does not
 * implement it.
 */
@file:JvmName("ContextLifecycleKt")

package com.lorranix.ngtv.mvp

import android.content.Context
import androidx.lifecycle.LifecycleOwner

fun Context.lifecycleOwner(): LifecycleOwner {
    if (this !is LifecycleOwner) {
        throw NullPointerException()
    } else {
        return this
    }
}
