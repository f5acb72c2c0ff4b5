package com.lorranix.core

/**
 * Sign-in settings of this build, read from the app's resources (ConfigModule).
 */
class AuthConfig(
    val auth_serverless_enabled: Boolean,
    val auth_mac_enabled: Boolean,
    val auth_config_always_promo: Boolean,
    val auth_always_use_local_cdn_link: Boolean,
    val auth_app_client_id: Int,
    val auth_b2c_enabled: Boolean,
    val promo_enabled: Boolean,
    /** The token is refreshed before it runs out, so SessionManager arms no expiry timer. */
    val isRefreshEnabled: Boolean = false
) {
    /**
     * Token of the device's last sign-in, set by the Authenticator; empty until then and in a
     * serverless build, which signs in anonymously.
     */
    var token: String = ""

    fun isTokenEmpty() = token.isEmpty()

    fun isAuthenticated() = !isTokenEmpty()

    val isAnonymous: Boolean
        get() = isTokenEmpty()

    /**
     * A device signed in by its MAC address keeps its id when the Android id changes (factory
     * reset), so the Android id is left out of the hash.
     */
    fun isAndroidIdExcluded() = auth_mac_enabled
}
