package com.lorranix.ngtv.data.models.epg.response

import com.google.gson.annotations.SerializedName
import com.lorranix.ngtv.data.epg.ChannelEpg
import com.lorranix.ngtv.domain.epg.EpgMode

/**
 * The EPG of every channel. A key missing from the JSON leaves its default: CURRENT mode, no list.
 */
class EpgResponse(
    @field:SerializedName("epg_mode")
    val epgMode: EpgMode = EpgMode.CURRENT,
    @field:SerializedName("epg")
    val epgList: List<ChannelEpg>? = null
)
