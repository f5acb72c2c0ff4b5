package com.lorranix.session

import com.google.gson.Gson
import com.lorranix.core.preferences.PreferenceSerializer

/**
 * The B2C account's sign-in: the phone, its token and when the token was saved (epoch ms).
 */
class B2CSession(val phone: Long, val token: String, val savedAtMs: Long) {

    class Serializer : PreferenceSerializer {
        override fun deserialize(serializedData: String): Any = Gson().fromJson(serializedData, B2CSession::class.java)

        override fun serialize(value: Any): String = Gson().toJson(value as B2CSession)
    }
}
