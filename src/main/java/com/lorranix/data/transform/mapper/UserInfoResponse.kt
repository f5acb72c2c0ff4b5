/*
 * Gson shape of the user info answer: the user, the current tariff, balance, transactions, two
 * device lists and optional promotions. toDevice turns one DeviceResponse into the domain Device,
 * keeping the subscription status and comment and leaving isCurrent at false.
 */
package com.lorranix.data.transform.mapper

import com.lorranix.mapper.Device
import com.lorranix.mapper.Subscription

class UserInfoResponse(
    val user: UserResponse,
    val tariff: TariffInfoResponse,
    val balance: Float,
    val transactions: List<FinTransactionResponse>,
    val devices: List<DeviceResponse>,
    val mobileDevices: List<DeviceResponse>,
    val promotion: PromotionResponse?,
    val paymentPromotion: PromotionPaymentResponse?
)

class UserResponse(
    val firstName: String,
    val lastName: String,
    val gender: Int,
    val birthDate: String,
    val phones: List<PhoneResponse>,
    val emails: List<EmailResponse>
)

/**
 * The number arrives as a Long, while User keeps phones as strings.
 */
class PhoneResponse(val number: Long)

class EmailResponse(val address: String)

/**
 * subscription is null when the answer has none, and toDevice keeps that null.
 */
class DeviceResponse(val id: Int, val uniq: String, val subscription: SubscriptionResponse?, val comment: String?)

class SubscriptionResponse(val status: Boolean)

class FinTransactionResponse(val amount: Float, val balanceBefore: Float, val balanceAfter: Float, val date: Long)

class PromotionResponse(val id: Int, val title: String, val description: String)

class PromotionPaymentResponse(val amount: Float)

fun DeviceResponse.toDevice() = Device(id, uniq, subscription = subscription?.let { Subscription(it.status) }, comment = comment)
