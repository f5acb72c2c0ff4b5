package com.lorranix.ngtv.ui.homemenu.item

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lorranix.ngtv.ui.homemenu.BaseContentFragment

/**
 * A row of the home menu and the section fragment it shows.
 */
data class MenuItem(
    @DrawableRes val iconRes: Int,
    @StringRes val title: Int,
    val fragmentClass: Class<out BaseContentFragment>
)
