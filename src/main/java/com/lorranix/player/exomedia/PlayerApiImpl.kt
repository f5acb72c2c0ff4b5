package com.lorranix.player.exomedia

import com.devbrackets.android.exomedia.ExoMedia
import com.devbrackets.android.exomedia.core.video.PlayerType

/**
 * The players the video view can switch between: Exo plays HLS, Vxg the other stream types, and
 * Android (the system player) the other types when data saving is on. The screen picks one by name.
 */
object PlayerApiImpl : ExoMedia.PlayerApi {
    private val playerTypes = listOf(PlayerType("Exo"), PlayerType("Vxg"), PlayerType("Android"))

    override fun getPlayerTypes(): List<PlayerType> = playerTypes
}
