package com.lorranix.data.transform.mapper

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
