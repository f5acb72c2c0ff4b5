package com.lorranix.omegatv.auth.ui.b2c.login

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.lorranix.omegatv.auth.ui.R
import com.lorranix.omegatv.auth.ui.b2c.changetariff.InfoChangeTariffFragment

class LoginFragmentDirections private constructor() {
    companion object {
        fun actionLoginFragmentToInfoChangeTariffFragment(warningType: String, currentDeviceUniq: String): NavDirections =
            object : NavDirections {
                override fun getActionId(): Int = R.id.action_loginFragment_to_infoChangeTariffFragment

                override fun getArguments(): Bundle = bundleOf(
                    InfoChangeTariffFragment.ARG_WARNING_TYPE to warningType,
                    InfoChangeTariffFragment.ARG_CURRENT_DEVICE_UNIQ to currentDeviceUniq
                )
            }
    }
}
