/*
 * Reads the current user from the repository on the io scheduler. getUserInfo passes the user on
 * and logs it through LogSuccess. getPaymentPromotion maps the user to its payment type. Nothing
 * is cached: each call fetches again.
 */
package com.lorranix.domain.usecases

import com.lorranix.common.SchedulerProvider
import com.lorranix.mapper.PaymentPromotionType
import com.lorranix.mapper.User
import com.lorranix.repositories.UserRepository
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import timber.log.Timber
import javax.inject.Inject

class GetUserInfoUseCase @Inject constructor(
    private val userRepository: UserRepository,
    private val rxSchedulerProvider: SchedulerProvider
) {

    fun getUserInfo(): Single<User> {
        return userRepository.getUserInfo()
            .subscribeOn(rxSchedulerProvider.io())
            .doOnSuccess(LogSuccess)
    }

    /**
     * A separate repository fetch from getUserInfo. The promotion type is simply the value of
     * User.getPaymentType.
     */
    fun getPaymentPromotion(): Single<PaymentPromotionType> {
        return userRepository.getUserInfo()
            .subscribeOn(rxSchedulerProvider.io())
            .map(ToPaymentPromotionType)

    }

    object ToPaymentPromotionType : Function<User, PaymentPromotionType> {
        override fun apply(it: User): PaymentPromotionType = toPaymentPromotionType(it)
        private fun toPaymentPromotionType(it: User) =
            it.getPaymentType()
    }

    /**
     * Logs every successful user fetch at debug level without changing the value.
     */
    object LogSuccess : Consumer<User> {
        override fun accept(r: User) = logSuccess(r)
        private fun logSuccess(r: User) {
            Timber.d("onSuccess: $r")
        }
    }

}
