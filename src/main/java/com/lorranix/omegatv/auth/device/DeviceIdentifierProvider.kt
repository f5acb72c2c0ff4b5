/*
 * Builds an MD5 fingerprint of the device from the build serial, one device id and, unless
 * authConfig excludes it, the Android ID. getIdentifier stores the requested mode in
 * currentHashMode, and resolveDeviceId picks the id source and may move that mode forward. The
 * mode actually used is returned beside the hash, so a caller can ask for the same source next
 * time.
 */
package com.lorranix.omegatv.auth.device

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.lorranix.core.AuthConfig
import com.lorranix.omegatv.auth.data.storage.AuthPreferences
import com.lorranix.omegatv.auth.hash.md5

class DeviceIdentifierProvider(
    private val context: Context,
    private val authConfig: AuthConfig,
    private val macProvider: MacAddressReader,
    private val authPreferences: AuthPreferences
) {

    /**
     * Written by getIdentifier and possibly advanced by resolveDeviceId during the same call.
     */
    private var currentHashMode = HashMode.UNDEFINED

    fun getIdentifier(hashMode: HashMode): Pair<HashMode, String> {
        currentHashMode = hashMode

        val deviceId = resolveDeviceId()
        val androidId =
            if (authConfig.isAndroidIdExcluded()) "" else getAndroidId()

        // A null device id is interpolated as the text "null".
        val identifier = "${Build.SERIAL}${deviceId}${androidId}"
        return currentHashMode to identifier.md5()
    }

    private fun resolveDeviceId(): String? {
        var deviceId: String? = null

        // With no mode given, tries the Ethernet MAC, then the Wi-Fi MAC, then the advertising id,
        // and leaves the mode on AD_ID even if that id is also null.
        if (currentHashMode == HashMode.UNDEFINED) {
            deviceId = macProvider.getEthMac()
            currentHashMode = HashMode.ETH_MAC
            if (deviceId == null) {
                deviceId = macProvider.getWifiMac()
                currentHashMode = HashMode.WIFI_MAC
            }
            if (deviceId == null) {
                deviceId = getAdId()
                currentHashMode = HashMode.AD_ID
            }
        } else {
            // Otherwise starts at the given mode and steps forward with next(). Modes without a
            // source give null and are skipped, and running out at the last mode returns null.
            while (deviceId == null) {
                deviceId = getIdentifierForMode(currentHashMode)
                if (deviceId == null) {
                    if (currentHashMode.isLast()) return null
                    currentHashMode = currentHashMode.next()
                }
            }
        }

        return deviceId
    }

    private fun getIdentifierForMode(mode: HashMode): String? {
        return when (mode) {
            HashMode.ETH_MAC -> macProvider.getEthMac()
            HashMode.WIFI_MAC -> macProvider.getWifiMac()
            HashMode.AD_ID -> getAdId()
            else -> null
        }
    }

    @Synchronized
    private fun getAdId(): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return null

        var adInfo: AdvertisingIdClient.Info? = null
        // Any exception from the lookup leaves adInfo null, so the method returns null.
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (e: Exception) {
            // advertising id unavailable, fall through with null
        }

        val id = try {
            adInfo?.id
        } catch (e: NullPointerException) {
            e.printStackTrace()
            null
        }

        return id
    }

    private fun getAndroidId(): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
