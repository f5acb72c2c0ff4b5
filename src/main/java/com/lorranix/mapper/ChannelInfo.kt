package com.lorranix.mapper

/**
 * A channel of a tariff; paid is 1 for a channel the base tariff does not have.
 */
data class ChannelInfo(
    val id: Int,
    val name: String,
    val imageUrl: String?,
    val imageUrlSd: String?,
    val category: CategoryInfo,
    val channelUrl: String?,
    val aspectRatio: Int,
    val uid: Int,
    val streamType: String,
    val paid: Int
)

data class CategoryInfo(val id: Int, val name: String, val imageUrl: String?, val imageUrlSd: String?)
