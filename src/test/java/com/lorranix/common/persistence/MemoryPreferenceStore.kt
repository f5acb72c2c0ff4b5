package com.lorranix.common.persistence

/**
 * A PreferenceStore kept in a map, for tests.
 */
class MemoryPreferenceStore : PreferenceStore {
    val values = HashMap<String, String>()

    override fun getString(key: String): String? = values[key]

    override fun putString(key: String, value: String) {
        values[key] = value
    }

    override fun remove(key: String) {
        values.remove(key)
    }
}
