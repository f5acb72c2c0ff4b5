package com.lorranix.omegatv.auth.ui.prefs

import android.content.Context
import javax.inject.Inject

/**
 * The account screens' own settings.
 */
class PreferencesHelper @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Whether the user has seen that the tariff changed to the base one.
     */
    fun setTariffChangeNoted(noted: Boolean) {
        preferences.edit().putBoolean(KEY_TARIFF_CHANGE_NOTED, noted).apply()
    }

    companion object {
        private const val PREF_NAME = "AuthUiPreferences"
        private const val KEY_TARIFF_CHANGE_NOTED = "tariff_change_noted"
    }
}
