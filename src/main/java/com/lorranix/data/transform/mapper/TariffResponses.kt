/*
 * Gson shapes of the tariff, price and payment answers found in WrapperResponse.success; the list
 * answers hold their entries in a field named list.
 */
package com.lorranix.data.transform.mapper

import com.google.gson.annotations.SerializedName

/**
 * visible and active arrive as integers, not booleans.
 */
class TariffInfoResponse(
    val id: Int,
    val name: String,
    val description: String,
    val price: Float,
    val currency: String,
    val imageUrl: String?,
    val channelCount: Int,
    val visible: Int,
    val active: Int,
    val expirationTime: Long,
    val period: Int
)

class PriceResponse(
    val id: Int,
    val title: String,
    val price: Float,
    val currency: String,
    val duration: Int,
    val description: String,
    val discount: Int
)

class TariffInfoUserResponse(@SerializedName("tariff") val tariffResponse: TariffInfoResponse)

class ListTariffInfoResponse(val list: List<TariffInfoResponse>)

class ListTariffPriceResponse(val list: List<PriceResponse>)

class ChangeTariffResponse(val tariffDiff: Int)

/**
 * Where to pay for a subscription: the payment page and the form fields to post to it.
 */
class SubscriptionPaymentResponse(val id: Int, val url: String, val params: MutableMap<String, String>)

class DeviceActivationCodeResponse(val code: String)
