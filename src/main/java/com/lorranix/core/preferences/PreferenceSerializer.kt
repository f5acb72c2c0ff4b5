package com.lorranix.core.preferences

/**
 * Turns a stored value into the text kept in preferences and back.
 */
interface PreferenceSerializer {
    fun deserialize(serializedData: String): Any

    fun serialize(value: Any): String
}
