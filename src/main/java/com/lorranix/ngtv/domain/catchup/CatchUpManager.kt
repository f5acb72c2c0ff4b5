package com.lorranix.ngtv.domain.catchup

import com.lorranix.common.SchedulerProvider
import com.lorranix.common.android.ResourceProvider
import com.lorranix.common.rx.DisposableUtils
import com.lorranix.ngtv.common.DataSourceContract
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.common.NavigationContract
import com.lorranix.ngtv.common.SettingsContract2
import com.lorranix.ngtv.common.TimeshiftContract
import com.lorranix.ngtv.data.models.playback.PlaybackPersistState
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.disposables.Disposable

/**
 * Continue watching: where catch-up playback of a past programme stopped is kept, and at the next
 * start, while that programme can still be replayed, the user is asked whether to resume it.
 */
class CatchUpManager(
    private val timeshiftInteractor: TimeshiftContract.Interactor,
    private val channelsInteractor: MainScreenContract.ChannelListView,
    epgInteractor: DataSourceContract.VideoPlayback,
    private val dialogManager: NavigationContract.Navigator,
    private val playbackPreferences: SettingsContract2.ProfileSettings,
    resourceProvider: ResourceProvider,
    private val schedulerProvider: SchedulerProvider
) {
    private var disposable: Disposable? = null

    /**
     * Offers the kept programme once; whatever the answer, it is then forgotten (playing it keeps
     * it again when playback stops).
     */
    fun start() {
        val state = playbackPreferences.playbackState ?: return
        DisposableUtils.dispose(disposable)
        disposable = channelsInteractor.observeSortedChannels()
            .firstElement()
            .flatMap { channels -> Maybe.fromCallable { channels.firstOrNull { it.channelId == state.channelId } } }
            .flatMapCompletable { channel ->
                timeshiftInteractor.hasCatchUp(state.program)
                    .observeOn(schedulerProvider.ui())
                    .flatMapCompletable { available ->
                        if (!available) Completable.complete()
                        else dialogManager.showContinueWatchingDialog(channel, state.program, state.positionMs)
                            .doOnComplete { resume(state) }
                    }
            }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ playbackPreferences.savePlaybackState(null) }, { playbackPreferences.savePlaybackState(null) })
    }

    /**
     * Keeps where catch-up playback stopped; null (live playback) forgets it.
     */
    fun savePlaybackState(state: PlaybackPersistState?) {
        playbackPreferences.savePlaybackState(state)
    }

    private fun resume(state: PlaybackPersistState) {
        timeshiftInteractor.requestPlaybackProgram(
            TimeshiftContract.PlayProgramRequest(state.program, state.program.startAtMillis, state.positionMs)
        )
    }
}
