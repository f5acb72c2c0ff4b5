package com.lorranix.ngtv.ui.screen.playback

import android.net.Uri
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.android.ConnectionChecker
import com.lorranix.common.rx.DisposableUtils
import com.lorranix.ngtv.api.timeshift.response.TimeshiftResponse
import com.lorranix.ngtv.common.TimeshiftContract
import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.data.models.playback.PlaybackPersistState
import com.lorranix.ngtv.domain.catchup.exception.TimeshiftSourceException
import com.lorranix.ngtv.domain.dialog.MessageToaster
import com.lorranix.ngtv.domain.download.NetworkUnavailableException
import com.lorranix.ngtv.domain.epg.EpgHolder
import com.lorranix.ngtv.ui.screen.ScreenContract
import io.reactivex.disposables.Disposable
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Drives the video view for the current channel: live (ON_AIR), a past program (CATCH_UP), or the
 * live channel paused or rewound (TIMESHIFT). Past moments play from an archive stream that the
 * timeshift interactor gives for a start time (epoch s); timeshiftTime is that start plus the
 * position in the stream. Rewinding, forwarding and seeking stay within the live window, the
 * channel's catch-up depth up to now; reaching now goes back to live. The playback bar gets the
 * play/pause state, the live and forward buttons, and its progress over the program shown; the
 * screen gets the program at the watched time; the state overlay gets the buffering; the listener
 * gets starts and errors.
 */
class PlaybackController(
    private val schedulerProvider: SchedulerProvider,
    private val epgHolder: EpgHolder,
    private val timeshiftInteractor: TimeshiftContract.Interactor,
    private val connectionChecker: ConnectionChecker
) : ScreenContract.PlaybackControlView.PlaybackControlsListener {

    var playbackMode = PlaybackMode.ON_AIR
        private set

    /**
     * The last answer of the timeshift server, for the debug overlay. The interactor hands out
     * only the stream address, so nothing sets it yet.
     */
    var timeshiftResponse: TimeshiftResponse? = null

    var infoContract: ScreenContract.PlaybackState.InfoContract? = null
    var playbackListener: PlaybackEventListener? = null

    private var videoView: VideoView? = null
    private var playbackView: PlaybackView? = null
    private var listener: ScreenContract.ScreenViewContract? = null

    private var channel: ChannelItem = ChannelItem.ChannelFactory.empty()
    /** The past program played in CATCH_UP. */
    private var program: Program? = null
    /** The program the bar shows, as last given to updateProgress. */
    private var barProgram: Program? = null
    /** Epoch ms at position 0 of the archive stream playing. */
    private var streamStart = 0L
    /** The time an archive stream is being asked for. */
    private var pendingTime: Long? = null
    private var playRequested = false
    private var sourceDisposable: Disposable? = null

    val liveWindowEnd: Long
        get() = System.currentTimeMillis()

    val liveWindowStart: Long
        get() = liveWindowEnd - TimeUnit.SECONDS.toMillis(channel.catchUpDuration.toLong())

    /**
     * The moment of the channel on screen (epoch ms): now while live.
     */
    val timeshiftTime: Long
        get() = if (playbackMode == PlaybackMode.ON_AIR) liveWindowEnd
        else pendingTime ?: streamStart + (videoView?.currentPosition ?: 0)

    /**
     * Where a past program's playback is, to resume it later; null unless one plays.
     */
    val playbackState: PlaybackPersistState?
        get() {
            val played = program
            val channelId = channel.channelId
            return if (playbackMode == PlaybackMode.CATCH_UP && played != null && channelId != null)
                PlaybackPersistState(channelId, played, timeshiftTime - played.startAtMillis)
            else null
        }

    fun attachVideoView(videoView: VideoView) {
        this.videoView = videoView
        videoView.setOnPreparedListener { onPrepared() }
        videoView.setOnErrorListener { e ->
            onError(e)
            true
        }
        videoView.setOnCompletionListener { onCompletion() }
    }

    fun detachVideoView(videoView: VideoView) {
        if (this.videoView !== videoView) return
        videoView.setOnPreparedListener(null)
        videoView.setOnErrorListener(null)
        videoView.setOnCompletionListener(null)
        this.videoView = null
    }

    fun attachPlaybackView(playbackView: PlaybackView) {
        this.playbackView = playbackView
        playbackView.setPlaybackControlListener(this)
        setMode(playbackMode)
    }

    fun detachPlaybackView(playbackView: PlaybackView) {
        if (this.playbackView !== playbackView) return
        playbackView.setPlaybackControlListener(null)
        this.playbackView = null
    }

    fun attachListener(listener: ScreenContract.ScreenViewContract) {
        this.listener = listener
    }

    fun detachListener(listener: ScreenContract.ScreenViewContract) {
        if (this.listener === listener) this.listener = null
    }

    /**
     * Another channel ends whatever past moment of the previous one played.
     */
    fun setChannel(channel: ChannelItem) {
        if (channel != this.channel) {
            cancelSourceRequest()
            leaveArchive()
        }
        this.channel = channel
    }

    fun playChannel(channel: ChannelItem) {
        setChannel(channel)
        goLive()
    }

    /**
     * Plays the program's archive from position ms into it, started or paused.
     */
    fun playProgram(program: Program, position: Long, play: Boolean) {
        if (channel.isEmpty) return
        playRequested = play
        playArchive(program.startAtMillis + position, PlaybackMode.CATCH_UP, program)
    }

    /**
     * The moment stopped at stays the watched time, for the playback state.
     */
    fun stop() {
        streamStart = timeshiftTime
        cancelSourceRequest()
        playRequested = false
        videoView?.stopPlayback()
        playbackView?.setCurrentlyPlaying(false)
    }

    fun play() {
        if (playRequested) return
        playRequested = true
        if (pendingTime == null) videoView?.start()
        playbackView?.setCurrentlyPlaying(true)
    }

    /**
     * Pausing the live channel continues it from its archive, so it needs catch-up.
     */
    fun pause() {
        if (!playRequested || (playbackMode == PlaybackMode.ON_AIR && !channel.isPlayable)) return
        playRequested = false
        videoView?.pause()
        playbackView?.setCurrentlyPlaying(false)
        if (playbackMode == PlaybackMode.ON_AIR) playArchive(liveWindowEnd, PlaybackMode.TIMESHIFT, null)
    }

    override fun onPlayPause() {
        if (playRequested) pause() else play()
    }

    override fun onLive() {
        goLive()
    }

    override fun onRewind(step: Int) {
        seekTo(timeshiftTime - stepOf(step))
    }

    override fun onForward(step: Int) {
        if (playbackMode != PlaybackMode.ON_AIR) seekTo(timeshiftTime + stepOf(step))
    }

    /**
     * progress is a point of the bar, which spans the program shown.
     */
    override fun onSeek(progress: Int, fromUser: Boolean) {
        val shown = barProgram ?: return
        val max = playbackView?.seekBar?.max ?: return
        if (max > 0) seekTo(shown.startAtMillis + progress * shown.durationMs / max)
    }

    /**
     * Moves the bar to the watched time within the program shown, and the live marker to now.
     * When the watched time has left that program, the screen gets the one it is in.
     */
    fun updateProgress(program: Program) {
        val time = timeshiftTime
        val shown = if (time in program.startAtMillis..program.stopAtMillis) program
        else epgHolder.getProgramForTimestamp(channel, time)?.also { listener?.setProgram(it) } ?: program
        barProgram = shown
        val view = playbackView ?: return
        val max = view.seekBar.max
        if (shown.durationMs <= 0) return
        val progressAt = { t: Long -> ((t - shown.startAtMillis) * max / shown.durationMs).coerceIn(0, max.toLong()).toInt() }
        if (playbackMode == PlaybackMode.ON_AIR) view.clearState() else view.setLiveProgress(progressAt(liveWindowEnd))
        if (!view.isDragging) view.setProgress(progressAt(time))
    }

    private fun seekTo(time: Long) {
        if (!channel.isPlayable) return
        val target = time.coerceAtLeast(liveWindowStart)
        when {
            target >= liveWindowEnd -> if (playbackMode != PlaybackMode.ON_AIR) goLive()
            playbackMode != PlaybackMode.ON_AIR && pendingTime == null && target >= streamStart ->
                videoView?.seekTo(target - streamStart)
            else -> playArchive(target, if (playbackMode == PlaybackMode.ON_AIR) PlaybackMode.TIMESHIFT else playbackMode, program)
        }
    }

    private fun goLive() {
        cancelSourceRequest()
        leaveArchive()
        playRequested = true
        open(channel.url.orEmpty(), 0)
    }

    /**
     * Asks for the archive stream from time (whole seconds) and plays it from there; a program
     * makes it CATCH_UP. Without an archive, it says so and goes live.
     */
    private fun playArchive(time: Long, mode: PlaybackMode, program: Program?) {
        cancelSourceRequest()
        setMode(mode)
        this.program = program
        if (program != null) timeshiftInteractor.setPlayingProgram(channel, program)
        pendingTime = time
        infoContract?.showBuffering()
        val start = TimeUnit.MILLISECONDS.toSeconds(time)
        sourceDisposable = timeshiftInteractor.getSourceForPlaying(channel, start)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ url ->
                if (url.isBlank()) {
                    onSourceError(TimeshiftSourceException())
                } else {
                    pendingTime = null
                    streamStart = TimeUnit.SECONDS.toMillis(start)
                    open(url, time - streamStart)
                }
            }, { e -> onSourceError(e) })
    }

    private fun onSourceError(e: Throwable) {
        MessageToaster.handleEvent("TIMESHIFT_UNAVAILABLE")
        program?.let { playbackListener?.onProgramError(it, e as? Exception ?: Exception(e)) }
        goLive()
    }

    private fun open(url: String, position: Long) {
        val view = videoView ?: return
        infoContract?.showBuffering()
        playbackView?.setCurrentlyPlaying(playRequested)
        if (!connectionChecker.isNetworkAvailable()) {
            view.stopPlayback()
            onError(NetworkUnavailableException())
            return
        }
        view.setVideoURI(Uri.parse(url))
        if (position > 0) view.seekTo(position)
        if (playRequested) view.start()
    }

    private fun onPrepared() {
        infoContract?.hideBuffering()
        playbackListener?.onPlaybackReady()
        if (playRequested) playbackListener?.onPlaybackStarted()
    }

    /**
     * Live, the listener may retry; a past moment that fails goes back to live.
     */
    private fun onError(e: Exception) {
        if (playbackMode == PlaybackMode.ON_AIR) {
            playbackView?.setCurrentlyPlaying(false)
            playbackListener?.onChannelError(channel, e)
            return
        }
        val played = program
        if (played != null) playbackListener?.onProgramError(played, e) else playbackListener?.onChannelError(channel, e)
        goLive()
    }

    private fun onCompletion() {
        if (playbackMode == PlaybackMode.ON_AIR) onError(IOException("The live stream ended")) else goLive()
    }

    private fun leaveArchive() {
        if (playbackMode != PlaybackMode.ON_AIR) timeshiftInteractor.resetPlayingProgram()
        program = null
        setMode(PlaybackMode.ON_AIR)
    }

    private fun cancelSourceRequest() {
        DisposableUtils.dispose(sourceDisposable)
        sourceDisposable = null
        pendingTime = null
    }

    private fun setMode(mode: PlaybackMode) {
        playbackMode = mode
        val view = playbackView ?: return
        if (mode == PlaybackMode.ON_AIR) {
            view.disableLive()
            view.disableFastForward()
        } else {
            view.enableLive()
            view.enableFastForward()
        }
    }

    private fun stepOf(step: Int) = if (step > 0) step.toLong() else DEFAULT_STEP_MS

    companion object {
        /** What one rewind or forward press moves by. */
        const val DEFAULT_STEP_MS = 10_000L
    }
}
