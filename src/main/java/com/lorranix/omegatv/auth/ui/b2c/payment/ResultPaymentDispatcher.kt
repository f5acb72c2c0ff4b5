package com.lorranix.omegatv.auth.ui.b2c.payment

import com.lorranix.omegatv.auth.ui.config.EventTracker.PaymentAttribute

/**
 * How the payment screen ends: paid (the server confirms the subscription), failed, or left.
 */
interface ResultPaymentDispatcher {
    fun onSuccess(paymentAttribute: PaymentAttribute)

    fun onFailure(throwable: Throwable)

    fun onCanceled(attribute: PaymentAttribute)
}
