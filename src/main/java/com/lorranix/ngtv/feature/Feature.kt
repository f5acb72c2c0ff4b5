/*
 * Contract for a feature switch checked against an Android Context.
 */
package com.lorranix.ngtv.feature

import android.content.Context

interface Feature {
    fun isEnabled(context: Context): Boolean
}
