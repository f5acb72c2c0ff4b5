package com.lorranix.ngtv.data.models.playback

import com.lorranix.ngtv.data.epg.Program

/**
 * Where catch-up playback of a past program stopped, kept to offer resuming it.
 */
data class PlaybackPersistState(val channelId: Int, val program: Program, val positionMs: Long)
