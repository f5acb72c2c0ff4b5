package com.lorranix.omegatv.auth.ui.config

import com.lorranix.tools.analytics.AnalyticsEvent
import com.lorranix.tools.analytics.AnalyticsManager
import javax.inject.Inject

/**
 * Sends the account screens' analytics events.
 */
class EventTracker @Inject constructor(private val analyticsManager: AnalyticsManager) {

    fun track(event: AnalyticsEvent) {
        analyticsManager.logEvent(event)
    }

    /**
     * A plain event without parameters; without a name it records the switch to the base tariff.
     */
    fun trackEvent(name: String = EVENT_WATCH_BASE) {
        analyticsManager.logEvent(AnalyticsEvent(name))
    }

    /**
     * How a payment was made: the method (card or QR code) and the sum.
     */
    data class PaymentAttribute(val paymentMethod: String, val price: Float)

    /**
     * A paid subscription; source is the screen the payment was opened from.
     */
    class PaymentSuccess(source: String, attribute: PaymentAttribute) : AnalyticsEvent("payment_success") {
        init {
            addParam(PARAM_SOURCE, source)
            addParam(PARAM_METHOD, attribute.paymentMethod)
            addParam(PARAM_PRICE, attribute.price.toDouble())
        }
    }

    /**
     * A payment left or failed; the attribute is null when it failed before a method was chosen.
     */
    class PaymentCanceled(source: String, attribute: PaymentAttribute?) : AnalyticsEvent("payment_canceled") {
        init {
            addParam(PARAM_SOURCE, source)
            attribute?.let {
                addParam(PARAM_METHOD, it.paymentMethod)
                addParam(PARAM_PRICE, it.price.toDouble())
            }
        }
    }

    private companion object {
        const val EVENT_WATCH_BASE = "watch_base_tariff"
        const val PARAM_SOURCE = "source"
        const val PARAM_METHOD = "payment_method"
        const val PARAM_PRICE = "price"
    }
}
