package com.lorranix.omegatvb2c.data.api.response

import com.lorranix.mapper.CategoryInfo
import com.lorranix.mapper.ChannelInfo

/**
 * Every channel of every tariff, each with the ids of the tariffs that have it.
 */
class ChannelsTariffResponse(val channels: List<ChannelTariffResponse>)

class ChannelTariffResponse(
    val id: Int,
    val name: String,
    val imageUrl: String?,
    val imageUrlSd: String?,
    val category: CategoryResponse,
    val channelUrl: String?,
    val aspectRatio: Int,
    val uid: Int,
    val streamType: String,
    val paid: Int,
    val tariffs: List<Int>
)

class CategoryResponse(val id: Int, val name: String, val imageUrl: String?, val imageUrlSd: String?)

/**
 * All channels, or with a tariff id only the channels of that tariff.
 */
fun ChannelsTariffResponse.toListChannel(tariffId: Int? = null): List<ChannelInfo> =
    channels.filter { tariffId == null || tariffId in it.tariffs }
        .map {
            ChannelInfo(
                it.id, it.name, it.imageUrl, it.imageUrlSd,
                with(it.category) { CategoryInfo(id, name, imageUrl, imageUrlSd) },
                it.channelUrl, it.aspectRatio, it.uid, it.streamType, it.paid
            )
        }
