/*
 * Handles tariff subscriptions through the API: starting one on a tariff with two payment
 * providers at once, listing subscriptions and removing them all. Each request goes through
 * BaseRepository's authenticateSingle or authenticateCompletable and is subscribed on the
 * background scheduler. Most responses are then mapped to domain types.
 */
package com.lorranix.data.repository

import com.lorranix.common.SchedulerProvider
import com.lorranix.omegatvb2c.data.api.response.toSubscriptions
import com.lorranix.data.api.service.ApiB2CService
import com.lorranix.mapper.PaymentMethod
import com.lorranix.mapper.PaymentMethodType
import com.lorranix.mapper.Subscription
import com.lorranix.repositories.AuthRepository
import com.lorranix.repositories.BaseRepository
import com.lorranix.repositories.SubscriptionRepository
import com.lorranix.session.B2CSessionManager
import io.reactivex.Completable
import io.reactivex.Single
import java.util.Locale
import javax.inject.Inject

class SubscriptionRepositoryImpl @Inject constructor(b2CSessionManager: B2CSessionManager,
                                                     authRepository: AuthRepository,
                                                     private val apiB2CService: ApiB2CService,
                                                     private val schedulerProvider: SchedulerProvider) :
        BaseRepository(b2CSessionManager, authRepository), SubscriptionRepository {

    override fun createSubscriptionOnTariff(tariffId: Int): Single<List<PaymentMethod>> {
        // merge subscribes to both requests and emits results in completion order, so the order of
        // the two methods in the list is not fixed. If either request fails, the whole Single
        // fails and no partial list is returned.
        return Single.merge(
                subscribeOnTariffViaLiqpay(tariffId),
                subscribeOnTariffViaPlaton(tariffId))
                .toList()
    }

    private fun subscribeOnTariffViaLiqpay(tariffId: Int): Single<PaymentMethod> {
        // The response becomes a QRCODE payment method, with its url, params and id kept as
        // returned.
        return authenticateSingle(apiB2CService.subscribeOnTariffViaLiqpay(tariffId))
                .subscribeOn(schedulerProvider.backgroundThread())
                .map { PaymentMethod(
                        PaymentMethodType.QRCODE,
                        it.url,
                        it.params,
                        it.id) }
    }

    private fun subscribeOnTariffViaPlaton(tariffId: Int): Single<PaymentMethod> {
        return authenticateSingle(apiB2CService.subscribeOnTariffViaPlaton(tariffId))
                .subscribeOn(schedulerProvider.backgroundThread())
                .map {
                    with(it) {
                        return@map PaymentMethod(
                                PaymentMethodType.CARD,
                                url,
                                params.apply {
                                    put("formid", "TV")
                                    // The default locale's language code is upper-cased, so "en"
                                    // becomes "EN".
                                    put("lang", Locale.getDefault().language.toUpperCase())
                                },
                                id)
                    }
                }
    }

    override fun getListSubscription(): Single<List<Subscription>> {
        // The whole response is converted into domain Subscription objects.
        return authenticateSingle(apiB2CService.getListSubscription())
                .subscribeOn(schedulerProvider.backgroundThread())
                .map { it.toSubscriptions() }
    }

    override fun deleteAllSubscription(): Completable {
        // There is no value to map, so only the authentication wrapper and the scheduler are
        // applied.
        return authenticateCompletable(apiB2CService.removeAllSubscription())
                .subscribeOn(schedulerProvider.backgroundThread())
    }

    // orderId is not used: the first subscription of the list is returned
    override fun getSubscriptionByOrderId(orderId: Int): Single<Subscription> {
        return authenticateSingle(apiB2CService.getListSubscription())
                .subscribeOn(schedulerProvider.backgroundThread())
                .map { it.toSubscriptions() }
                .map { it.first() }
    }

    companion object
}
