package com.lorranix.player.exomedia

import com.devbrackets.android.exomedia.a_2
import com.devbrackets.android.exomedia.core.video.b.c_2

/**
 * The players the video view can switch between: Exo plays HLS, Vxg the other stream types, and
 * Android (the system player) the other types when data saving is on. The screen picks one by name.
 */
object PlayerApiImpl : a_2.PlayerApi {
    private val playerTypes = listOf(c_2("Exo"), c_2("Vxg"), c_2("Android"))

    override fun getPlayerTypes(): List<c_2> = playerTypes
}
