/*
 * Holds the navigation actions for the tariff-change info screen; its companion forwards the
 * global intro action to the auth graph's shared directions.
 */
package com.lorranix.omegatv.auth.ui.b2c.changetariff

import androidx.navigation.NavDirections
import com.lorranix.omegatv.auth.ui.NavGraphAuthDirections

class InfoChangeTariffFragmentDirections private constructor() {
    companion object {
        fun actionGlobalIntroFragment(): NavDirections =
            NavGraphAuthDirections.actionGlobalIntroFragment()
    }
}
