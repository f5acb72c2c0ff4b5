package com.lorranix.omegatv.auth.data.storage

import android.content.Context
import com.lorranix.omegatv.auth.device.HashMode

class AuthPreferences(private val context: Context) {

    private val preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * The source of the device id the last sign-in used, so the next one asks for the same id.
     */
    var hashMode: HashMode
        get() = HashMode.values()[preferences.getInt(KEY_HASH_MODE, HashMode.UNDEFINED.ordinal)]
        set(value) = preferences.edit().putInt(KEY_HASH_MODE, value.ordinal).apply()

    companion object {
        private const val PREF_NAME = "AuthPreferences"
        private const val KEY_HASH_MODE = "hash_mode"
    }
}
