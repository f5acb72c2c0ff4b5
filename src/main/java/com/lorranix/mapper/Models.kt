package com.lorranix.mapper

data class User(
    val firstName: String,
    val lastName: String,
    val gender: Gender,
    val birthDate: String,
    val phones: List<String>,
    val emails: List<String>,
    val tariff: Tariff,
    val balance: Float,
    val transactions: List<MoneyTransactions>,
    val devices: List<Device>,
    val promotion: Promotion?,
    val paymentPromotion: PaymentPromotion?,
    val id: Int = 0
) {
    /** The current tariff is paid up. */
    val isActive: Boolean
        get() = tariff.isActive

    /** The current tariff has run out and is not paid for. */
    val isBlocked: Boolean
        get() = !tariff.isActive

    fun hasDevice(uniq: String): Boolean = devices.any { it.uniq == uniq }

    /**
     * How much of the premium tariff's monthly price the balance covers, in percent (0..100).
     */
    fun progressFor(premiumTariff: Float): Int =
        if (premiumTariff <= 0f) 100 else (balance / premiumTariff * 100).toInt().coerceIn(0, 100)

    /**
     * A payment promotion whose amount is 1 lets the first month cost 1 UAH; the tariff's own price
     * is paid from the next month.
     */
    fun getPaymentType(): PaymentPromotionType =
        paymentPromotion?.let { PaymentPromotionType.Promotion(it.amount == 1f, tariff.price) }
            ?: PaymentPromotionType.NoPromotion
}

enum class Gender { MALE, FEMALE }

data class Tariff(
    val id: Int,
    val name: String,
    val description: String,
    val price: Float,
    val currency: String,
    val maxDevicesBase: Int = 1,
    val imageUrl: String? = null,
    val channelCount: Int = 0,
    val isVisible: Boolean = true,
    val isActive: Boolean = false,
    val expirationTime: Long = 0,
    val period: Int = 0,
    val maxDevicesPremium: Int = 3
)

data class TariffInfo(
    val id: Int,
    val title: String,
    val price: Float,
    val currency: String,
    val duration: Int,
    val description: String,
    val discount: Int
)

data class Device(val id: Int, val uniq: String, var isCurrent: Boolean = false, val subscription: Subscription? = null, val comment: String? = null)

data class Subscription(val status: Boolean)

data class MoneyTransactions(val amount: Float, val balanceBefore: Float, val balanceAfter: Float, val date: Long)

data class Promotion(val id: Int, val title: String, val description: String)

data class PaymentPromotion(val amount: Float)
