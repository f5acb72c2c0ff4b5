package com.lorranix.common.persistence

import com.lorranix.core.preferences.PreferenceSerializer

/**
 * Keeps one value of type T under one key of a PreferenceStore, through a serializer.
 */
class PreferenceStoreStrategy<T>(
    private val store: PreferenceStore,
    private val serializer: PreferenceSerializer,
    private val key: String
) {
    @Suppress("UNCHECKED_CAST")
    fun restore(): T? = store.getString(key)?.let { serializer.deserialize(it) as T? }

    fun save(value: T) {
        store.putString(key, serializer.serialize(value as Any))
    }

    fun clear() {
        store.remove(key)
    }
}
