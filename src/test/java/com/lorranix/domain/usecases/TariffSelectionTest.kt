/*
 * Tests the tariff and subscription use cases against in-memory repositories: picking the priciest
 * tariff, subscribing on it, sorting tariffs, pairing the cheapest and priciest price entries with
 * a cached price lookup, and retrying status lookups on network errors only. The fakes return
 * fixed Singles and count calls, so tests can check how often a repository was reached. Members a
 * test must not reach throw UnsupportedOperationException.
 */
package com.lorranix.domain.usecases

import com.lorranix.common.SchedulerProvider
import com.lorranix.mapper.ChannelInfo
import com.lorranix.mapper.PaymentMethod
import com.lorranix.mapper.PaymentMethodType
import com.lorranix.mapper.Subscription
import com.lorranix.mapper.Tariff
import com.lorranix.mapper.TariffInfo
import com.lorranix.repositories.SubscriptionRepository
import com.lorranix.repositories.TariffRepository
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class TariffSelectionTest {

    /**
     * Prices of 0, 99 and 129 give a clear cheapest and priciest for the ordering checks.
     */
    private val base = Tariff(1, "Base", "", 0f, "UAH")
    private val middle = Tariff(2, "Middle", "", 99f, "UAH")
    private val premium = Tariff(3, "Premium", "", 129f, "UAH")

    /**
     * Builds a price entry whose id matches a tariff; only id and price vary.
     */
    private fun info(id: Int, price: Float) = TariffInfo(id, "t$id", price, "UAH", 30, "", 0)

    private class Tariffs(val tariffs: List<Tariff>, val current: Tariff, val prices: List<TariffInfo> = emptyList()) : TariffRepository {
        var priceLookups = 0
        override fun getCurrentTariff() = Single.just(current)
        override fun getAvailableTariffs() = Single.just(tariffs)
        // fromCallable counts on each subscription, not on the call, so priceLookups shows how
        // many times the price stream actually ran.
        override fun getPriceTariffs() = Single.fromCallable { priceLookups++; prices }
        // These throw at the call itself, before any Single exists, so touching them fails the
        // test.
        override fun changeCurrentTariff(tariff: Tariff): Single<Int> = throw UnsupportedOperationException()
        override fun changeOnBaseTariff(): Completable = throw UnsupportedOperationException()
        override fun getListChannelsOfBiggerTariff(tariff: Tariff): Single<List<ChannelInfo>> = throw UnsupportedOperationException()
        override fun channelInfo(): Single<List<ChannelInfo>> = throw UnsupportedOperationException()
    }

    /**
     * Answers are given in order, one per lookup. defer takes the next one on each subscription,
     * so a retry resubscribes and advances lookups.
     */
    private class Subscriptions(vararg val answers: Single<Subscription>) : SubscriptionRepository {
        var subscribedTariff = 0
        var lookups = 0
        override fun createSubscriptionOnTariff(tariffId: Int): Single<List<PaymentMethod>> {
            subscribedTariff = tariffId
            // The one payment method has price 7, so the 129 asserted later comes from the tariff
            // and not from here.
            return Single.just(listOf(PaymentMethod(PaymentMethodType.CARD, "https://pay", mutableMapOf(), 7)))
        }
        override fun getListSubscription(): Single<List<Subscription>> = throw UnsupportedOperationException()
        override fun deleteAllSubscription(): Completable = throw UnsupportedOperationException()
        override fun getSubscriptionByOrderId(orderId: Int): Single<Subscription> = Single.defer { answers[lookups++] }
    }

    @After
    fun tearDown() {
        // Clears the scheduler handler that the retry test installs.
        RxJavaPlugins.reset()
    }

    @Test
    fun theMostExpensiveTariffIsChosenAndTheCurrentOneKeptWithoutTariffs() {
        // The Pair's first value is true when the priciest tariff is already the current one; with
        // no tariffs, the current tariff comes back with false.
        assertEquals(Pair(false, premium), MostExpensiveTariffSelector.apply(listOf(base, premium, middle), middle))
        assertEquals(Pair(true, premium), MostExpensiveTariffSelector.apply(listOf(base, premium), premium))
        assertEquals(Pair(false, middle), MostExpensiveTariffSelector.apply(emptyList(), middle))
    }

    @Test
    fun subscribingPricesThePaymentMethodsAtThePriciestTariff() {
        val subscriptions = Subscriptions()
        val useCase = SubscriptionUseCase(subscriptions, Tariffs(listOf(premium, base), base), SchedulerProvider())

        // From premium and base, premium at 129 is chosen; the use case subscribes on its id and
        // prices each returned method with it.
        val methods = useCase.subscribeOnMostExpensiveTariff().blockingGet()

        assertEquals(premium.id, subscriptions.subscribedTariff)
        assertEquals(listOf(129f), methods.map { it.price })
    }

    @Test
    fun tariffsAreSortedByPriceAndTheComparedPairIsCheapestThenPriciest() {
        // Tariffs and price entries arrive out of order; base is the current tariff.
        val tariffs = Tariffs(listOf(premium, base, middle), base, listOf(info(2, 99f), info(3, 129f), info(1, 0f)))
        val useCase = GetAvailableTariffsUseCase(tariffs, SchedulerProvider())

        // Sorted ascending by price: 0, 99, 129.
        assertEquals(listOf(base, middle, premium), useCase.getAvailableTariffs().blockingGet())
        assertEquals(Pair(info(1, 0f), info(3, 129f)), useCase.getCompareTariffInfo().blockingGet())
        // A second subscription gives the same pair while priceLookups stays at 1, so the price
        // result is cached after the first run.
        useCase.getCompareTariffInfo().test().assertValue(Pair(info(1, 0f), info(3, 129f)))
        assertEquals(1, tariffs.priceLookups)
        // With no tariffs and no prices the stream ends in NullPointerException; await waits for
        // that terminal event.
        GetAvailableTariffsUseCase(Tariffs(emptyList(), base), SchedulerProvider()).getCompareTariffInfo().test().await()
            .assertError(NullPointerException::class.java)
    }

    @Test
    fun subscriptionStatusIsAnsweredAfterRetryingNetworkErrorsOnly() {
        val scheduler = TestScheduler()
        // Retry delays run on the computation scheduler, so advancing this clock lets them
        // proceed.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        // Two UnknownHostExceptions and then an answer, so three lookups are needed.
        val network = Subscriptions(
            Single.error(UnknownHostException()), Single.error(UnknownHostException()), Single.just(Subscription(false))
        )
        val other = Subscriptions(Single.error(IllegalStateException()), Single.just(Subscription(true)))

        val status = SubscriptionUseCase(network, Tariffs(emptyList(), base), SchedulerProvider())
            .checkSubscriptionAvailableByOrderId(7).test()
        // Two seconds of test time cover both retry delays.
        scheduler.advanceTimeBy(2, TimeUnit.SECONDS)
        val failed = SubscriptionUseCase(other, Tariffs(emptyList(), base), SchedulerProvider())
            .checkSubscriptionAvailableByOrderId(7).test()

        // The status carries the subscription's false flag. The IllegalStateException passes
        // through after a single lookup, so only network errors are retried.
        status.assertValue(false)
        assertEquals(3, network.lookups)
        failed.assertError(IllegalStateException::class.java)
        assertEquals(1, other.lookups)
    }
}
