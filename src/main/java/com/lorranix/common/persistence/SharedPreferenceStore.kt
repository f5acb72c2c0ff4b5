package com.lorranix.common.persistence

import android.content.Context

/**
 * A PreferenceStore in the app's shared preferences file of the given name.
 */
class SharedPreferenceStore(context: Context, name: String) : PreferenceStore {
    private val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    override fun getString(key: String): String? = preferences.getString(key, null)

    override fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    override fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }
}
