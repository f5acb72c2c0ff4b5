/*
 * Combines the tariff and subscription repositories into Rx streams that subscribe, check, list
 * and remove subscriptions. Subscribing zips the available and current tariffs and picks the most
 * expensive one. It then creates a subscription on that tariff's id and stamps the tariff's price
 * onto each returned payment method. Network failures during subscribing and checking go through
 * retryOnNetworkError, which waits one second between attempts and allows at most three attempts
 * in total.
 */
package com.lorranix.domain.usecases

import com.lorranix.common.SchedulerProvider
import com.lorranix.repositories.SubscriptionRepository
import com.lorranix.repositories.TariffRepository
import com.lorranix.mapper.PaymentMethod
import com.lorranix.mapper.Subscription
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import org.reactivestreams.Publisher
import timber.log.Timber
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.net.ssl.SSLHandshakeException

class SubscriptionUseCase @Inject constructor(
    private val subscriptionRepository: SubscriptionRepository,
    private val tariffRepository: TariffRepository,
    private val schedulerProvider: SchedulerProvider
) {

    /**
     * получит список тарифов, найти самый дорогой
     * Подписаться на самый дорогой.
     */
    fun subscribeOnMostExpensiveTariff(): Single<List<PaymentMethod>> =
        Single.zip(
            tariffRepository.getAvailableTariffs(),
            tariffRepository.getCurrentTariff(),
            MostExpensiveTariffSelector
        ).flatMap { pairResult ->
            subscriptionRepository.createSubscriptionOnTariff(pairResult.second.id)
                .map { listOfPaymentMethod ->
                    listOfPaymentMethod.map {
                        // Every payment method takes the chosen tariff's price. For example, a
                        // chosen tariff priced 499 gives methods all priced 499. With an empty
                        // tariff list, the current tariff is the one subscribed to.
                        it.copy(price = pairResult.second.price)
                    }
                }
        }
            .retryWhen(this::retryOnNetworkError)
            .doOnError(RetryErrorLogger)

    /**
     * Есть ли активная подписка
     */
    fun checkSubscriptionAvailableByOrderId(orderId: Int) : Single<Boolean> {
        // retryWhen comes before map, so a failed lookup is requested again and only a successful
        // Subscription reaches ActiveSubscriptionCheck.
        return subscriptionRepository.getSubscriptionByOrderId(orderId)
            .retryWhen(this::retryOnNetworkError)
            .map(ActiveSubscriptionCheck)
    }

    fun unsubscribe() : Completable {
        return subscriptionRepository.deleteAllSubscription()
    }

    fun getListSubscription() : Single<List<Subscription>> =
        subscriptionRepository.getListSubscription()

    /**
     * Each error is paired with a count from 1 to MAX_RETRY. A network error at count 1 or 2 waits
     * one second and resubscribes. Count 3, or any other error, is emitted again and ends the
     * stream, so at most three attempts run.
     */
    private fun retryOnNetworkError(errors: Flowable<Throwable>): Publisher<*> {
        return errors
            .zipWith(Flowable.range(1, MAX_RETRY.toInt()), BiFunction<Throwable, Int, Flowable<Long>>{ error: Throwable, retryCount: Int ->
                if (retryCount < MAX_RETRY && shouldRetry(error)) {
                    Timber.d(" retryCount = $retryCount")
                    return@BiFunction Flowable.timer(1, TimeUnit.SECONDS)
                } else {
                    Timber.d(" return $error")
                    return@BiFunction Flowable.error(error)
                }
            })
            .flatMap(FlowableIdentity)
    }

    private fun shouldRetry(e: Throwable) =
        e is UnknownHostException || e is SSLHandshakeException || e is SocketException || e is SocketTimeoutException

    companion object {
        const val MAX_RETRY = 3L
    }
}
