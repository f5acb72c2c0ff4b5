package com.lorranix.omegatv.auth.domain.stb

import android.app.Activity
import android.content.Context

/**
 * Keeps the box's number from the service app in preferences, so the app is asked only once.
 */
class STBUniqCache(activity: Activity) {

    private val preferences = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    var stbUniq: String?
        get() = preferences.getString(KEY_STB_UNIQ, null)
        set(value) = preferences.edit().putString(KEY_STB_UNIQ, value).apply()

    companion object {
        private const val PREF_NAME = "STBUniqCache"
        private const val KEY_STB_UNIQ = "stb_uniq"
    }
}
