/*
 * Looks up the channels for a given tariff through the tariff repository and returns the result
 * unchanged.
 */
package com.lorranix.domain.usecases

import com.lorranix.mapper.ChannelInfo
import com.lorranix.mapper.Tariff
import com.lorranix.repositories.TariffRepository
import io.reactivex.Single
import javax.inject.Inject

class GetListChannelsForTariffUseCase @Inject constructor(val tariffRepository: TariffRepository) {
    /**
     * No subscribeOn is applied here, so the thread depends on the repository or the caller.
     */
    fun getListChannelsForTariff(tariff: Tariff): Single<List<ChannelInfo>> {
        return tariffRepository.getListChannelsOfBiggerTariff(tariff)
    }
}
