package com.lorranix.core.session

import com.google.gson.Gson
import com.lorranix.core.preferences.PreferenceSerializer
import java.util.concurrent.TimeUnit

/**
 * The device's sign-in: its token, when it was made, how long the token lives (0: no limit known),
 * the promo period and the content source.
 */
class Session(
    val token: String,
    val createdAtMs: Long,
    private val lifetimeSeconds: Long,
    val promoType: PromoType?,
    val promoDaysLeft: Int,
    val contentHolder: ContentHolder?,
    val info: SessionInfo
) {
    fun elapsedSeconds(): Long = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - createdAtMs)

    fun tokenLifetimeSeconds(): Long = lifetimeSeconds

    fun isExpired(): Boolean = lifetimeSeconds > 0 && elapsedSeconds() >= lifetimeSeconds

    class SessionSerializer : PreferenceSerializer {
        override fun deserialize(serializedData: String): Any = Gson().fromJson(serializedData, Session::class.java)

        override fun serialize(value: Any): String = Gson().toJson(value as Session)
    }
}

/**
 * Where the session's content is served from: the operator's timeshift CDN.
 */
class ContentHolder(val url: String)
