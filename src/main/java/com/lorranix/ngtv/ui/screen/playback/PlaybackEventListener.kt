package com.lorranix.ngtv.ui.screen.playback

import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.data.models.channel.ChannelItem

interface PlaybackEventListener {
    /**
     * The channel could not be played live or from its archive.
     */
    fun onChannelError(channel: ChannelItem, e: Exception)

    /**
     * The past program could not be played.
     */
    fun onProgramError(program: Program, e: Exception)

    fun onPlaybackStarted()

    /**
     * The stream is loaded and can play.
     */
    fun onPlaybackReady()
}
