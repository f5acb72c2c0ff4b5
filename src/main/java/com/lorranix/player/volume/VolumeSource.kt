package com.lorranix.player.volume

import android.content.Context
import android.media.AudioManager

/**
 * The device's media volume.
 */
class VolumeSource(context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * direction is AudioManager.ADJUST_RAISE, ADJUST_LOWER or ADJUST_TOGGLE_MUTE; the system shows
     * its volume bar.
     */
    fun adjust(direction: Int) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI)
    }
}
