package com.lorranix.ngtv.domain.dialog

import android.view.KeyEvent
import com.lorranix.common.config.ConfigStore
import com.lorranix.ngtv.common.ChannelState
import com.lorranix.ngtv.feature.CatchUpChecker
import com.lorranix.ngtv.feature.Features
import com.lorranix.player.volume.VolumeState

/**
 * The remote's keys on the main screen, before the screen's views: volume keys set the volume,
 * the overlays take theirs (ChannelState), a channel change by the user restarts the count of
 * failed channels, and the transport keys of past programmes do nothing while catch-up is off.
 */
class KeyEventHandler(
    private val channelState: ChannelState,
    private val volumeState: VolumeState,
    configStore: ConfigStore,
    private val playerListener: AppContextHolder,
    private val catchUpChecker: CatchUpChecker
) {

    fun handleKeyEvent(event: KeyEvent): Boolean {
        if (volumeState.handleKeyEvent(event)) return true
        when (event.keyCode) {
            KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_CHANNEL_DOWN -> playerListener.reset()
            KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD ->
                if (!catchUpChecker.isEnabled(Features.CATCH_UP)) return true
        }
        return channelState.handleKeyEvent(event)
    }
}
