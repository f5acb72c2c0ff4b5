/*
 * Tariff calls as Rx streams: the current and available tariffs, their price entries and channel
 * lists, and two ways to change the current tariff. Each Single emits one value or fails, and each
 * Completable only completes or fails.
 */
package com.lorranix.repositories

import com.lorranix.mapper.ChannelInfo
import com.lorranix.mapper.Tariff
import com.lorranix.mapper.TariffInfo
import io.reactivex.Completable
import io.reactivex.Single

interface TariffRepository {
    fun getCurrentTariff(): Single<Tariff>

    fun getAvailableTariffs(): Single<List<Tariff>>

    fun getPriceTariffs(): Single<List<TariffInfo>>

    /**
     * Gives the answer's tariffDiff.
     */
    fun changeCurrentTariff(tariff: Tariff): Single<Int>

    fun changeOnBaseTariff(): Completable

    fun getListChannelsOfBiggerTariff(tariff: Tariff): Single<List<ChannelInfo>>

    /**
     * Every channel of every tariff.
     */
    fun channelInfo(): Single<List<ChannelInfo>>
}
