package com.lorranix.player.volume

import android.view.KeyEvent

/**
 * The remote's volume keys: up, down and mute change the media volume.
 */
class VolumeState(private val controller: VolumeController) {

    /**
     * True for a volume key (each press and repeat steps once), false for any other key.
     */
    fun handleKeyEvent(event: KeyEvent): Boolean {
        val down = event.action == KeyEvent.ACTION_DOWN
        when (event.keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> if (down) controller.volumeUp()
            KeyEvent.KEYCODE_VOLUME_DOWN -> if (down) controller.volumeDown()
            KeyEvent.KEYCODE_VOLUME_MUTE -> if (down && event.repeatCount == 0) controller.toggleMute()
            else -> return false
        }
        return true
    }
}
