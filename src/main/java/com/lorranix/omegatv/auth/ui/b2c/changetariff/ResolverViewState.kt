package com.lorranix.omegatv.auth.ui.b2c.changetariff

import com.lorranix.mapper.Device
import com.lorranix.mapper.TariffInfo

/**
 * What the tariff screen shows. monthlyCommitmentProgress is the share of the premium price the
 * balance covers, in percent; null hides it.
 */
data class ResolverViewState(
    val isLoading: Boolean,
    val titleMsg: String?,
    val warningMaxDevicesMsg: String?,
    val devices: List<Device>?,
    val pairCompareTariff: Pair<TariffInfo, TariffInfo>?,
    val showDevices: Boolean,
    val showTariffChanged: Boolean,
    val showSubscribeButton: Boolean,
    val monthlyCommitmentProgress: Int?
) {
    companion object {
        val default = ResolverViewState(
            isLoading = true,
            titleMsg = null,
            warningMaxDevicesMsg = null,
            devices = null,
            pairCompareTariff = null,
            showDevices = false,
            showTariffChanged = false,
            showSubscribeButton = false,
            monthlyCommitmentProgress = null
        )
    }
}
