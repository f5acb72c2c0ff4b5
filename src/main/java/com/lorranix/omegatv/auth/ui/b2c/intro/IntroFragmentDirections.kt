package com.lorranix.omegatv.auth.ui.b2c.intro

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.lorranix.omegatv.auth.ui.R

class IntroFragmentDirections private constructor() {
    companion object {
        fun actionIntroFragmentToLoginFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_introFragment_to_loginFragment)
    }
}
