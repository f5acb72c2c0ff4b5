package com.lorranix.omegatv.auth.domain.internal

import com.google.gson.Gson
import com.lorranix.core.preferences.PreferenceSerializer

/**
 * The device's id and token from its last successful sign-in.
 */
class AccessToken(val uniqueId: String, val token: String) {

    class AccessTokenSerializer : PreferenceSerializer {
        override fun deserialize(serializedData: String): Any = Gson().fromJson(serializedData, AccessToken::class.java)

        override fun serialize(value: Any): String = Gson().toJson(value as AccessToken)
    }
}
