package com.lorranix.omegatv.auth.domain

import com.lorranix.core.AuthConfig
import com.lorranix.omegatv.auth.data.api.service.AuthService
import com.lorranix.omegatv.auth.data.storage.AuthPreferences
import com.lorranix.omegatv.auth.device.DeviceIdentifierProvider
import com.lorranix.omegatv.auth.device.MacAddressReader
import com.lorranix.omegatv.auth.device.UserAgentProvider
import com.lorranix.omegatv.auth.domain.internal.AccessTokenManager
import com.lorranix.omegatv.auth.domain.stb.STBUniqProvider
import com.lorranix.omegatv.auth.response.AuthResponse
import io.reactivex.Single

/**
 * Gathers what identifies this device and sends the sign-in request. The stored access token goes
 * along in the User-Agent header (AuthInterceptor).
 */
class AuthRequestCreator(
    private val authConfig: AuthConfig,
    private val authService: AuthService,
    private val deviceIdentifierProvider: DeviceIdentifierProvider,
    private val userAgentProvider: UserAgentProvider,
    accessTokenManager: AccessTokenManager,
    private val stbUniqProvider: STBUniqProvider,
    private val macProvider: MacAddressReader,
    private val authPreferences: AuthPreferences
) {

    /**
     * The box's own number from the operator's service app, or "" where the app is missing or
     * does not answer. Starts an activity, so it is subscribed on the main thread.
     */
    fun getStbUniq(): Single<String> = Single.defer {
        if (stbUniqProvider.isAvailableService()) stbUniqProvider.getStbUniq() else Single.just("")
    }.onErrorReturnItem("")

    /**
     * Blocks while the device id is worked out (MAC and advertising id look-ups), so it is
     * subscribed off the main thread. The id source used is kept for the next sign-in.
     */
    fun createAuthRequest(stbUniq: String): Single<AuthResponse> = Single.defer {
        val (hashMode, deviceId) = deviceIdentifierProvider.getIdentifier(authPreferences.hashMode)
        authPreferences.hashMode = hashMode
        authService.auth(
            deviceId = deviceId,
            hashMode = hashMode.name,
            clientId = authConfig.auth_app_client_id,
            deviceType = userAgentProvider.getDeviceType(),
            model = userAgentProvider.getDeviceModel(),
            hwId = userAgentProvider.getHwId(),
            versionCode = userAgentProvider.getVersionCode(),
            mac = if (authConfig.auth_mac_enabled) macProvider.getEthMac() ?: macProvider.getWifiMac() else null,
            stbUniq = stbUniq.ifEmpty { null }
        )
    }
}
