package com.lorranix.ngtv.api.timeshift.response

import com.google.gson.annotations.SerializedName

/**
 * Where a past moment of a channel streams from: the stream address, the server's time of the
 * answer (epoch s) and the offset into the stream it starts at.
 */
class TimeshiftResponse(
    @SerializedName("url") val url: String?,
    @SerializedName("response_time") val responseTime: Long?,
    @SerializedName("offset") val offset: Long?
)
