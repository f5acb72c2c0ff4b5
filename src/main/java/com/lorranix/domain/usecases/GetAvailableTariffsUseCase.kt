/*
 * Returns the available tariffs sorted by price, and the cheapest and priciest tariff info.
 * getAvailableTariffs turns the repository's list into a stream of single tariffs, sorts them with
 * PriceComparator, and wraps the sorted list back into a Single. getCompareTariffInfo reads price
 * tariffs on the io scheduler and keeps the min/max pair in cachedPair, which later calls reuse.
 */
package com.lorranix.domain.usecases

import com.lorranix.common.SchedulerProvider
import com.lorranix.mapper.Tariff
import com.lorranix.mapper.TariffInfo
import com.lorranix.repositories.TariffRepository
import io.reactivex.Single
import io.reactivex.functions.Function
import timber.log.Timber
import javax.inject.Inject

class GetAvailableTariffsUseCase @Inject constructor(
    private val tariffRepository: TariffRepository,
    private val rxSchedulerProvider: SchedulerProvider
) {

    private val priceComparator = PriceComparator()
    /**
     * Set only after a successful fetch and never reset, so the first pair found is reused for the
     * life of this instance.
     */
    private var cachedPair: Pair<TariffInfo, TariffInfo>? = null

    private fun setCachedPair(pair: Pair<TariffInfo, TariffInfo>) {
        cachedPair = pair
    }

    // emits the tariffs one by one and collects them back sorted by price
    fun getAvailableTariffs() = tariffRepository.getAvailableTariffs()
        .toObservable()
        .flatMapIterable(PassThroughList)
        .toSortedList(priceComparator)
        .flatMap(ListToSingle)


    fun getCompareTariffInfo(): Single<Pair<TariffInfo, TariffInfo>> {
        // After a fetch has succeeded once, the repository is not called again.
        cachedPair?.let { return Single.just(it) }
        // The object CheapestAndPriciest does the min/max selection in map.
        return tariffRepository.getPriceTariffs()
            .subscribeOn(rxSchedulerProvider.io())
            .map(CheapestAndPriciest)
            .doOnSuccess {
                Timber.d("getCompareTariffInfo: $it")
                setCachedPair(it)
            }
    }

    private class PriceComparator : Comparator<Tariff> {
        override fun compare(o1: Tariff?, o2: Tariff?): Int = comparePrice(o1, o2)

        /**
         * The sign of the price difference puts cheaper tariffs first, e.g. prices 5 and 8 give
         * -3. If either tariff is null, the pair counts as equal.
         */
        private fun comparePrice(o1: Tariff?, o2: Tariff?): Int {
            o1?.also { a ->
                o2?.also { b ->
                    return (a.price - b.price).toInt()
                }
            }
            return 0
        }
    }

    object CheapestAndPriciest : Function<List<TariffInfo>, Pair<TariffInfo, TariffInfo>> {
        override fun apply(list: List<TariffInfo>): Pair<TariffInfo, TariffInfo> = minMaxPrice(list)

        private fun minMaxPrice(list: List<TariffInfo>): Pair<TariffInfo, TariffInfo> {
            // On an empty list, minByOrNull gives null and the !! throws. Inside map, that reaches
            // the subscriber as an error, and cachedPair stays unset.
            val cheapest = list.minByOrNull { it.price }!!
            val priciest = list.maxByOrNull { it.price }!!
            return Pair(cheapest, priciest)
        }

    }

    /**
     * Passed to flatMap so that toSortedList's list comes back out as a Single of the same list.
     */
    object ListToSingle : Function<List<Tariff>, Single<List<Tariff>>> {
        override fun apply(list: List<Tariff>): Single<List<Tariff>> = toSingle(list)

        private fun toSingle(list: List<Tariff>): Single<List<Tariff>> = Single.just(list)
    }

    /**
     * Used by flatMapIterable: each tariff in the repository's list is emitted on its own before
     * sorting.
     */
    object PassThroughList : Function<List<Tariff>, List<Tariff>> {
        override fun apply(list: List<Tariff>): List<Tariff> = passThrough(list)

        private fun passThrough(list: List<Tariff>): List<Tariff> = list
    }
}
