/*
 * Tracks timeshift playback state and whether a program can be replayed. One channel/program pair
 * records what is playing now. Two publish subjects act as request buses: callers push programs or
 * play requests, and subscribers read them as Flowables. The catch-up checks find a program's
 * start time and ask the repository for a playback source, and a non-blank source means catch-up
 * is available.
 */
package com.lorranix.ngtv.domain.channels

import com.lorranix.common.SchedulerProvider
import com.lorranix.ngtv.common.DataSourceContract
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.common.TimeshiftContract
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.data.repository.timeshift.DefaultTimeshiftRepository
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class TimeshiftInteractor(
    private val defaultTimeshiftRepository: DefaultTimeshiftRepository,
    private val channelsInteractor: MainScreenContract.ChannelListView,
    private val epgInteractor: DataSourceContract.VideoPlayback,
    private val schedulerProvider: SchedulerProvider
) : TimeshiftContract.Interactor {

    /**
     * Only one pair is kept, so setting a program for another channel replaces it, and asking
     * about any other channel returns null.
     */
    private var pairChannelAndProgram: Pair<ChannelItem, Program>? = null
    /**
     * Publish subjects deliver only events sent after a subscriber attaches, so earlier requests
     * are lost. LATEST keeps just the newest pending item when a consumer is slow.
     */
    private val publisherRequestedTelecast = PublishSubject.create<Program>()
    private val publisherRequestPlayProgram = PublishSubject.create<TimeshiftContract.PlayProgramRequest>()

    override fun getPlayingProgram(channelItem: ChannelItem): Program? {
        val pair = pairChannelAndProgram
        return if (pair != null && pair.first == channelItem) pair.second
        else null
    }

    override fun setPlayingProgram(channelItem: ChannelItem, program: Program) {
        pairChannelAndProgram = Pair(channelItem, program)
    }

    override fun resetPlayingProgram() {
        pairChannelAndProgram = null
    }

    override fun getRequestedPlaybackTelecast(): Flowable<Program> =
        publisherRequestedTelecast.toFlowable(BackpressureStrategy.LATEST)

    override fun requestPlaybackTelecast(program: Program) {
        publisherRequestedTelecast.onNext(program)
    }

    override fun requestPlaybackProgram(playProgramRequest: TimeshiftContract.PlayProgramRequest) {
        publisherRequestPlayProgram.onNext(playProgramRequest)
    }

    override fun getRequestPlaybackProgram(): Flowable<TimeshiftContract.PlayProgramRequest> =
        publisherRequestPlayProgram.toFlowable(BackpressureStrategy.LATEST)

    // Catch-up is available when the repository returns a non-blank source
    override fun hasCatchUp(program: Program): Single<Boolean> =
        defaultTimeshiftRepository.getSourceForPlaying(program.channelId, program.startAt)
            .subscribeOn(schedulerProvider.io())
            .map { it.isNotBlank() }

    /**
     * An unknown channel gives false, but a program id missing from the EPG makes firstOrError
     * fail with an error instead of false. Unlike the single-program overload, this one sets no
     * scheduler.
     */
    override fun hasCatchUp(channelId: Int, programId: Int): Single<Boolean> =
        channelsInteractor.getChannel(channelId)?.let { channelItem ->
            epgInteractor.getFullEpgForChannel(channelItem)
                .flattenAsObservable { it.programs }
                .filter { program ->
                    program.id == programId
                }
                .firstOrError()
                .flatMap { program -> defaultTimeshiftRepository.getSourceForPlaying(channelId, program.startAt) }
                .map { it.isNotBlank() }

        } ?: Single.just(false)


    /**
     * A channel without an id is looked up as -1.
     */
    override fun getSourceForPlaying(channelItem: ChannelItem, timestamp: Long): Single<String> =
        defaultTimeshiftRepository.getSourceForPlaying(channelItem.channelId ?: -1, timestamp)
}
