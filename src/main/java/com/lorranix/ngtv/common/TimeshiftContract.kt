package com.lorranix.ngtv.common

import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.data.models.channel.ChannelItem
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Catch-up: what past programme plays on which channel, requests to play one, and where its
 * recording streams from.
 */
interface TimeshiftContract {

    interface Interactor {
        fun getPlayingProgram(channelItem: ChannelItem): Program?

        fun setPlayingProgram(channelItem: ChannelItem, program: Program)

        fun resetPlayingProgram()

        fun getRequestedPlaybackTelecast(): Flowable<Program>

        fun requestPlaybackTelecast(program: Program)

        fun requestPlaybackProgram(playProgramRequest: PlayProgramRequest)

        fun getRequestPlaybackProgram(): Flowable<PlayProgramRequest>

        fun hasCatchUp(program: Program): Single<Boolean>

        fun hasCatchUp(channelId: Int, programId: Int): Single<Boolean>

        fun getSourceForPlaying(channelItem: ChannelItem, timestamp: Long): Single<String>
    }

    /**
     * Play the program from startTime (epoch ms), at position ms into it.
     */
    data class PlayProgramRequest(val program: Program, val startTime: Long, val position: Long)
}
