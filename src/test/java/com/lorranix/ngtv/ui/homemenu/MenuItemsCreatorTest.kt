/*
 * Checks which home menu sections MenuItemsCreator lists, and in what order, by comparing their
 * fragment classes. One case is signed in with custom playlists on, and the other is signed out
 * with them off.
 */
package com.lorranix.ngtv.ui.homemenu

import com.lorranix.core.AuthConfig
import com.lorranix.ngtv.domain.playlist.SourcesConfig
import com.lorranix.ngtv.ui.homemenu.about.AboutAppFragment
import com.lorranix.ngtv.ui.homemenu.devicelist.DevicesFragment
import com.lorranix.ngtv.ui.homemenu.mystery.MysteryFragment
import com.lorranix.ngtv.ui.homemenu.parental.SettingParentalControlFragment
import com.lorranix.ngtv.ui.homemenu.payment.PaymentFragment
import com.lorranix.ngtv.ui.homemenu.settings.SettingsFragment
import com.lorranix.ngtv.ui.homemenu.sources.SourcesFragment
import org.junit.Assert.assertEquals
import org.junit.Test

class MenuItemsCreatorTest {

    private fun sections(signedIn: Boolean, customPlaylist: Boolean): List<Class<*>> {
        val auth = AuthConfig(false, false, false, false, 0, false, false).apply { token = if (signedIn) "token" else "" }
        // Only enableCustomPlaylist varies between the cases, and every other source switch is
        // off.
        val sources = object : SourcesConfig {
            override val enableLocalChannel = false
            override val enablePlaylistCaching = false
            override val enableFetchPaidChannels = false
            override val enableCustomPlaylist = customPlaylist
        }
        return MenuItemsCreator(auth, sources).create().map { it.fragmentClass }
    }

    @Test
    fun theAccountSectionsShowOnlySignedInAndSettingsOnlySignedOut() {
        // Signed in, there is no settings section, and sources appears here with custom playlists
        // on.
        assertEquals(
            listOf(DevicesFragment::class.java, PaymentFragment::class.java, SettingParentalControlFragment::class.java,
                SourcesFragment::class.java, AboutAppFragment::class.java, MysteryFragment::class.java),
            sections(signedIn = true, customPlaylist = true)
        )
        // Signed out, devices, payment, sources and the last section are gone, and settings comes
        // between parental control and about.
        assertEquals(
            listOf(SettingParentalControlFragment::class.java, SettingsFragment::class.java, AboutAppFragment::class.java),
            sections(signedIn = false, customPlaylist = false)
        )
    }
}
