/*
 * Builds the ordered list of home-menu entries, each pairing an icon, a title string and the
 * fragment class to show. Which entries appear depends on authentication state and the
 * custom-playlist flag.
 */
package com.lorranix.ngtv.ui.homemenu

import com.lorranix.core.AuthConfig
import com.lorranix.ngtv.domain.playlist.SourcesConfig
import com.lorranix.ngtv.ui.homemenu.about.AboutAppFragment
import com.lorranix.ngtv.ui.homemenu.payment.PaymentFragment
import com.lorranix.ngtv.ui.homemenu.devicelist.DevicesFragment
import com.lorranix.ngtv.ui.homemenu.sources.SourcesFragment
import com.lorranix.ngtv.ui.homemenu.item.MenuItem
import com.lorranix.ngtv.ui.homemenu.mystery.MysteryFragment
import com.lorranix.ngtv.ui.homemenu.parental.SettingParentalControlFragment
import com.lorranix.ngtv.ui.homemenu.settings.SettingsFragment
import ua.undernet.tv.R

class MenuItemsCreator(
    private val authConfig: AuthConfig,
    private val sourceConfig: SourcesConfig
) {
    /**
     * For example, an authenticated user with custom playlists enabled gets Devices, Payment,
     * Parental control, Sources, About and the app_name entry, six items in all. An
     * unauthenticated user without custom playlists gets Parental control, Settings and About,
     * three items.
     */
    fun create() : List<MenuItem> {
        val list = arrayListOf<MenuItem>()
        if (authConfig.isAuthenticated()) {
            list.add(MenuItem(R.drawable.ic_mobile_phone_and_computer_screen, R.string.devices, DevicesFragment::class.java))
            list.add(MenuItem(R.drawable.ic_coin, R.string.payment, PaymentFragment::class.java))
        }
        list.add(MenuItem(R.drawable.ic_smiling_baby, R.string.parent_control, SettingParentalControlFragment::class.java))
        if (sourceConfig.enableCustomPlaylist) {
            list.add(MenuItem(R.drawable.ic_sources, R.string.sources, SourcesFragment::class.java))
        }
        // Settings appears only for unauthenticated users, placed just before About.
        if (!authConfig.isAuthenticated()) {
            list.add(MenuItem(R.drawable.ic_settings, R.string.settings, SettingsFragment::class.java))
        }
        list.add(MenuItem(R.drawable.ic_info, R.string.about_app, AboutAppFragment::class.java))
        // This last entry is added only when authenticated, so it always closes the list.
        if (authConfig.isAuthenticated()) {
            list.add(MenuItem(R.drawable.ic_question, R.string.app_name, MysteryFragment::class.java))
        }
        return list
    }
}
