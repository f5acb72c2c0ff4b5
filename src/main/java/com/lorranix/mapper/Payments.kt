package com.lorranix.mapper

enum class PaymentMethodType { QRCODE, CARD }

/**
 * A way to pay for a subscription: the page to post params to, the order id, and the tariff price.
 */
data class PaymentMethod(
    val type: PaymentMethodType,
    val url: String,
    val params: MutableMap<String, String>,
    val id: Int,
    val price: Float = 0f
)

sealed class PaymentPromotionType {
    class Promotion(val isForOneUah: Boolean, val price: Float) : PaymentPromotionType()

    object NoPromotion : PaymentPromotionType()
}

data class DeviceActivationCode(val code: String)
