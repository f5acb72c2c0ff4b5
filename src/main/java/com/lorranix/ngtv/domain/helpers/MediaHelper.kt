package com.lorranix.ngtv.domain.helpers

import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.domain.dialog.logging.AppLog

/**
 * Reports what plays now (channel, then its programme) on Android TV devices, where the screen
 * creates it; one per process.
 */
class MediaHelper private constructor() {

    fun setChannel(channel: ChannelItem) {
        AppLog.info(TAG, "now playing: ${channel.name}")
    }

    fun setProgram(program: Program?) {
        AppLog.info(TAG, "programme: ${program?.fullName}")
    }

    companion object {
        private const val TAG = "MediaHelper"
        private val instance = MediaHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
