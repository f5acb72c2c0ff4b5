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
)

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
    val period: Int = 0
)

data class TariffInfo(
    val id: Int,
    val title: String,
    val price: Float,
    val currency: String,
    val duration: Int,
    val description: String,
    val discount: Int
) {
    val priceFloat: Float
        get() = price
}

data class Device(val id: Int, val uniq: String, var isCurrent: Boolean = false, val subscription: Subscription? = null)

data class Subscription(val status: Boolean)

data class MoneyTransactions(val amount: Float, val balanceBefore: Float, val balanceAfter: Float, val date: Long)

data class Promotion(val id: Int, val title: String, val description: String)

data class PaymentPromotion(val amount: Float)
