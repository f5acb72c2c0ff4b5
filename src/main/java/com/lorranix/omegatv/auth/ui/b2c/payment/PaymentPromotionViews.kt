/*
 * Extensions that fill a subscribe button label and a footnote from an optional promotion type.
 * Only a Promotion whose isForOneUah is true switches the button to the one-UAH label and shows
 * the footnote. A null value or any other type gives the standard label and a hidden footnote.
 */
package com.lorranix.omegatv.auth.ui.b2c.payment

import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import com.lorranix.omegatv.auth.ui.R
import com.lorranix.mapper.PaymentPromotionType
import com.lorranix.util.format.formatPrice

fun Button.setupTextByPaymentPromotion(paymentPromotionType: PaymentPromotionType?) {
    // The button is made visible in every case, including null. Only its label varies.
    isVisible = true
    text = when (paymentPromotionType) {
        is PaymentPromotionType.Promotion -> {
            if (paymentPromotionType.isForOneUah) {
                context.getString(R.string.subscribe_premium_tariff_for_one_uah)
            } else {
                context.getString(R.string.subscribe_premium_tariff)
            }
        }
        else -> {
            context.getString(R.string.subscribe_premium_tariff)
        }
    }
}

fun TextView.setupDescriptionTextByPaymentPromotion(paymentPromotionType: PaymentPromotionType?) {
    when (paymentPromotionType) {
        is PaymentPromotionType.Promotion -> {
            val isShowVisible = paymentPromotionType.isForOneUah
            // The text below is set even when the view is hidden (isForOneUah false), so it keeps
            // the price line but stays invisible.
            isVisible = isShowVisible
            // Renders as "* - " followed by the resource string, with the promotion price
            // formatted by formatPrice inserted into it.
            text = "* - ${
                resources.getString(R.string.payment_info_about_cost_next_month,
                        paymentPromotionType.price.formatPrice())
            }"
        }
        else -> {
            isVisible = false
        }
    }
}
