/*
 * Subscription calls as Rx streams: subscribing to a tariff yields its payment methods, and
 * subscriptions can be listed, all deleted, or found by order id.
 */
package com.lorranix.repositories

import com.lorranix.mapper.PaymentMethod
import com.lorranix.mapper.Subscription
import io.reactivex.Completable
import io.reactivex.Single

interface SubscriptionRepository {
    fun createSubscriptionOnTariff(tariffId: Int): Single<List<PaymentMethod>>

    fun getListSubscription(): Single<List<Subscription>>

    fun deleteAllSubscription(): Completable

    fun getSubscriptionByOrderId(orderId: Int): Single<Subscription>
}
