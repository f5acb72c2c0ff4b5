package com.lorranix.ngtv.data.models.epg.response

import com.google.gson.annotations.SerializedName
import com.lorranix.ngtv.data.epg.Program

/**
 * The programmes of one channel over a span of days.
 */
class ProgramResponse(
    @field:SerializedName("programs")
    val programs: List<Program> = emptyList()
)
