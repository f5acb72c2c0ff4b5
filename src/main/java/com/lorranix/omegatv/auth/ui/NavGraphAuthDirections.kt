package com.lorranix.omegatv.auth.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * The global actions of the auth graph (res/navigation/nav_graph_auth.xml).
 */
class NavGraphAuthDirections private constructor() {
    companion object {
        fun actionGlobalIntroFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_global_introFragment)
    }
}
