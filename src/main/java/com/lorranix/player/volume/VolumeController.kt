package com.lorranix.player.volume

import android.media.AudioManager

/**
 * Steps the media volume one notch at a time.
 */
class VolumeController(private val source: VolumeSource) {
    fun volumeUp() = source.adjust(AudioManager.ADJUST_RAISE)

    fun volumeDown() = source.adjust(AudioManager.ADJUST_LOWER)

    fun toggleMute() = source.adjust(AudioManager.ADJUST_TOGGLE_MUTE)
}
