/*
 * Checks which source DeviceIdentifierProvider picks for a device hash and what string it hashes.
 * FixedMacs supplies fixed MACs, and ANDROID_ID is written into Robolectric's secure settings.
 * Each expected pair is the chosen HashMode and the md5 of Build.SERIAL followed by the MAC, with
 * ANDROID_ID appended only when MAC auth is off.
 */
package com.lorranix.omegatv.auth.device

import android.app.Application
import android.os.Build
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import com.lorranix.core.AuthConfig
import com.lorranix.omegatv.auth.data.storage.AuthPreferences
import com.lorranix.omegatv.auth.hash.md5
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceIdentifierProviderTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Overrides both readers, so results do not depend on the machine's network interfaces.
     */
    private class FixedMacs(context: Application, val eth: String?, val wifi: String?) : MacAddressReader(context) {
        override fun getEthMac() = eth
        override fun getWifiMac() = wifi
    }

    /**
     * macAuth goes in as AuthConfig's second argument; every other argument is the same in each
     * call.
     */
    private fun provider(eth: String?, wifi: String?, macAuth: Boolean) = DeviceIdentifierProvider(
        context,
        AuthConfig(false, macAuth, false, false, 106, false, false),
        FixedMacs(context, eth, wifi),
        AuthPreferences(context)
    )

    @Test
    fun md5IsPaddedTo32HexDigits() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", "".md5())
        assertEquals("0cc175b9c0f1b6a831c399e269772661", "a".md5())
        // For this input only the length of 32 is asserted.
        assertEquals(32, "363".md5().length)
    }

    @Test
    fun idIsTheHashOfSerialMacAndAndroidId() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "android-1")

        // With both MACs present and UNDEFINED requested, Ethernet is chosen, and with MAC auth
        // off the ANDROID_ID follows the MAC in the hashed string.
        assertEquals(
            HashMode.ETH_MAC to "${Build.SERIAL}aa:bb:cc:dd:ee:ffandroid-1".md5(),
            provider("aa:bb:cc:dd:ee:ff", "11:22:33:44:55:66", macAuth = false).getIdentifier(HashMode.UNDEFINED)
        )
        // With MAC auth on, the ANDROID_ID is left out of the hashed string.
        assertEquals(
            HashMode.ETH_MAC to "${Build.SERIAL}aa:bb:cc:dd:ee:ff".md5(),
            provider("aa:bb:cc:dd:ee:ff", null, macAuth = true).getIdentifier(HashMode.UNDEFINED)
        )
    }

    @Test
    fun missingSourcesFallBackInOrder() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "")

        // With no Ethernet MAC, UNDEFINED falls back to Wi-Fi.
        assertEquals(
            HashMode.WIFI_MAC to "${Build.SERIAL}11:22".md5(),
            provider(null, "11:22", macAuth = false).getIdentifier(HashMode.UNDEFINED)
        )
        // Asking for WIFI_MAC uses Wi-Fi even though an Ethernet MAC exists.
        assertEquals(
            HashMode.WIFI_MAC to "${Build.SERIAL}11:22".md5(),
            provider("aa:bb", "11:22", macAuth = false).getIdentifier(HashMode.WIFI_MAC)
        )
        // Asking for ETH_MAC with neither MAC present falls back to AD_ID, and the hashed string
        // holds the literal text null after the serial.
        assertEquals(
            HashMode.AD_ID to "${Build.SERIAL}null".md5(),
            provider(null, null, macAuth = false).getIdentifier(HashMode.ETH_MAC)
        )
    }
}
