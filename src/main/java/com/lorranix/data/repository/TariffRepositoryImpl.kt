/*
 * Serves tariff and channel data from the B2C API as RxJava streams. Each public method wraps an
 * ApiB2CService call in authenticateSingle from BaseRepository and subscribes it on the io
 * scheduler from SchedulerProvider. It then converts the response with one of the private Function
 * mappers declared below. getCurrentTariff also keeps the raw tariff response in a field as a
 * success side effect. None of the methods requires another to be called first.
 */
package com.lorranix.data.repository

import com.lorranix.common.SchedulerProvider
import com.lorranix.data.transform.mapper.ChangeTariffResponse
import com.lorranix.omegatvb2c.data.api.response.ChannelsTariffResponse
import com.lorranix.data.transform.mapper.ListTariffInfoResponse
import com.lorranix.data.transform.mapper.ListTariffPriceResponse
import com.lorranix.data.transform.mapper.TariffInfoResponse
import com.lorranix.data.transform.mapper.TariffInfoUserResponse
import com.lorranix.omegatvb2c.data.api.response.toListChannel
import com.lorranix.data.api.service.ApiB2CService
import com.lorranix.omegatvb2c.data.storage.SharedPrefApi
import com.lorranix.mapper.ChannelInfo
import com.lorranix.mapper.Tariff
import com.lorranix.mapper.TariffInfo
import com.lorranix.mapper.toTariff
import com.lorranix.mapper.toTariffInfo
import com.lorranix.repositories.AuthRepository
import com.lorranix.repositories.BaseRepository
import com.lorranix.repositories.TariffRepository
import com.lorranix.session.B2CSessionManager
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function

class TariffRepositoryImpl(
        b2CSessionManager: B2CSessionManager,
        authRepository: AuthRepository,
        private val apiService: ApiB2CService,
        private val sharedPrefApi: SharedPrefApi,
        private val schedulerProvider: SchedulerProvider
) : BaseRepository(b2CSessionManager, authRepository), TariffRepository {

    // Cached from the most recent current-tariff response
    private var tariffInfoResponse: TariffInfoResponse? = null

    /**
     * The cache is written in doOnSuccess, before the map step, so it holds the raw response even
     * if building the Tariff afterwards throws; on an error the previous cached value stays in
     * place.
     */
    override fun getCurrentTariff() = authenticateSingle(apiService.getTariffInfoByUser())
            .subscribeOn(schedulerProvider.io())
            .doOnSuccess { tariffInfoResponse = it.tariffResponse }
            .map(TariffInfoUserMapper)

    override fun getAvailableTariffs(): Single<List<Tariff>> = authenticateSingle(apiService.getListTariffs())
            .subscribeOn(schedulerProvider.io())
            .map(TariffListMapper)

    override fun getPriceTariffs(): Single<List<TariffInfo>> = authenticateSingle(apiService.getTariffPrice())
            .subscribeOn(schedulerProvider.io())
            .map(TariffPriceMapper)

    /**
     * Only tariff.id is sent to the API, and the stream emits the response's tariffDiff integer as
     * is.
     */
    override fun changeCurrentTariff(tariff: Tariff): Single<Int> {
        return authenticateSingle(apiService.changeTariff(tariff.id))
                .subscribeOn(schedulerProvider.io())
                .map(TariffDiffMapper)
    }

    /**
     * ignoreElement drops the response body, so subscribers only learn whether the call completed
     * or failed.
     */
    override fun changeOnBaseTariff(): Completable {
        return authenticateSingle(apiService.changeOnBaseTariff())
                .subscribeOn(schedulerProvider.io())
                .ignoreElement()
    }

    /**
     * This uses the same endpoint as channelInfo. The only difference is that tariff.id is
     * passed to toListChannel.
     */
    override fun getListChannelsOfBiggerTariff(tariff: Tariff) = authenticateSingle(apiService.getFullListChannelsByTariff())
            .subscribeOn(schedulerProvider.io())
            .map(ChannelsOfBiggerTariffMapper(tariff))

    /**
     * This hits the same endpoint as getListChannelsOfBiggerTariff, but calls toListChannel
     * without a tariff id.
     */
    override fun channelInfo(): Single<List<ChannelInfo>> = authenticateSingle(apiService.getFullListChannelsByTariff())
            .subscribeOn(schedulerProvider.io())
            .map(ChannelListMapper)


    /**
     * toTariffInfo is applied to the whole list at once, unlike TariffListMapper, which converts
     * element by element.
     */
    private object TariffPriceMapper : Function<ListTariffPriceResponse, List<TariffInfo>> {
        override fun apply(t: ListTariffPriceResponse): List<TariffInfo> {
            return t.list.toTariffInfo()
        }
    }

    private object TariffListMapper : Function<ListTariffInfoResponse, List<Tariff>> {
        override fun apply(t: ListTariffInfoResponse): List<Tariff> {
            return t.list.map { it.toTariff() }
        }
    }

    /**
     * Only the nested tariffResponse is converted, and the other fields of the response are
     * dropped.
     */
    private object TariffInfoUserMapper : Function<TariffInfoUserResponse, Tariff> {
        override fun apply(t: TariffInfoUserResponse): Tariff {
            return t.tariffResponse.toTariff()
        }
    }

    private object ChannelListMapper : Function<ChannelsTariffResponse, List<ChannelInfo>> {
        override fun apply(t: ChannelsTariffResponse): List<ChannelInfo> {
            return t.toListChannel()
        }
    }

    /**
     * This is a class rather than an object because it must carry the chosen tariff, so each
     * getListChannelsOfBiggerTariff call builds its own instance.
     */
    private class ChannelsOfBiggerTariffMapper(val tariff: Tariff) : Function<ChannelsTariffResponse, List<ChannelInfo>> {
        override fun apply(t: ChannelsTariffResponse): List<ChannelInfo> {
            return t.toListChannel(tariff.id)
        }
    }

    /**
     * The response is reduced to its tariffDiff field, which is what changeCurrentTariff emits.
     */
    private object TariffDiffMapper : Function<ChangeTariffResponse, Int> {
        override fun apply(t: ChangeTariffResponse): Int {
            return t.tariffDiff
        }
    }
}
