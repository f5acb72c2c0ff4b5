/*
 * Plain string key-value storage: SharedPreferenceStore backs it and PreferenceStoreStrategy keeps
 * serialized values through it.
 */
package com.lorranix.common.persistence

interface PreferenceStore {
    fun getString(key: String): String?

    fun putString(key: String, value: String)

    fun remove(key: String)
}
