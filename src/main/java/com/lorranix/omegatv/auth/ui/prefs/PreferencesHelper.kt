package com.lorranix.omegatv.auth.ui.prefs

import android.content.Context
import javax.inject.Inject

/**
 * The account screens' own settings.
 */
class PreferencesHelper @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Whether a change of the tariff to the base one was made and the main screen has yet to tell
     * of it.
     */
    fun setTariffChangeNoted(noted: Boolean) {
        preferences.edit().putBoolean(KEY_TARIFF_CHANGE_NOTED, noted).apply()
    }

    fun isTariffChangeNoted(): Boolean = preferences.getBoolean(KEY_TARIFF_CHANGE_NOTED, false)

    companion object {
        private const val PREF_NAME = "AuthUiPreferences"
        private const val KEY_TARIFF_CHANGE_NOTED = "tariff_change_noted"
    }
}
