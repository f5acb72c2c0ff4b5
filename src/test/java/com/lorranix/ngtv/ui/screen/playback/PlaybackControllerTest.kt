/*
 * Tests PlaybackController with a real exomedia VideoView and a hand-written timeshift interactor.
 * The interactor records each requested archive timestamp and builds the URL from the archive
 * function. The listener turns playback callbacks into entries in events, so each test checks both
 * the player state and what was reported. Schedulers run on trampoline, and the timing checks rely
 * on idle() advancing the main looper clock.
 */
package com.lorranix.ngtv.ui.screen.playback

import android.app.Application
import android.os.Looper
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.google.gson.Gson
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.android.ConnectionChecker
import com.lorranix.ngtv.common.TimeshiftContract
import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.data.models.playback.PlaybackPersistState
import com.lorranix.ngtv.domain.dialog.MessageToaster
import com.lorranix.ngtv.domain.epg.EpgHolder
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.time.Duration
import kotlin.math.abs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaybackControllerTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Holds the timestamps passed to getSourceForPlaying, in the seconds the assertions compare
     * against.
     */
    private val requests = ArrayList<Long>()
    /**
     * Replaceable per test. The catch-up test makes it return an empty string to see the
     * controller fall back to live.
     */
    private var archive: (Long) -> String = { "http://archive/1/$it" }
    /**
     * Set and cleared by the controller through the interactor, so tests can see which programme
     * it treats as playing.
     */
    private var playingProgram: Program? = null
    private val events = ArrayList<String>()
    private val videoView = VideoView(context)
    /**
     * A catchUpSec of 3600 gives the one-hour window that the seek test clamps to.
     */
    private val channel = channel("http://live/1", catchUpSec = 3600)
    private lateinit var controller: PlaybackController

    private val interactor = object : TimeshiftContract.Interactor {
        override fun getSourceForPlaying(channelItem: ChannelItem, timestamp: Long): Single<String> =
            Single.fromCallable { requests.add(timestamp); archive(timestamp) }
        override fun setPlayingProgram(channelItem: ChannelItem, program: Program) { playingProgram = program }
        override fun resetPlayingProgram() { playingProgram = null }
        override fun getPlayingProgram(channelItem: ChannelItem) = playingProgram
        override fun getRequestedPlaybackTelecast(): Flowable<Program> = Flowable.never()
        override fun requestPlaybackTelecast(program: Program) = Unit
        override fun requestPlaybackProgram(playProgramRequest: TimeshiftContract.PlayProgramRequest) = Unit
        override fun getRequestPlaybackProgram(): Flowable<TimeshiftContract.PlayProgramRequest> = Flowable.never()
        override fun hasCatchUp(program: Program) = Single.just(true)
        override fun hasCatchUp(channelId: Int, programId: Int) = Single.just(true)
    }

    private val listener = object : PlaybackEventListener {
        override fun onChannelError(channel: ChannelItem, e: Exception) { events.add("channel error") }
        override fun onProgramError(program: Program, e: Exception) { events.add("program error") }
        override fun onPlaybackStarted() { events.add("started") }
        override fun onPlaybackReady() = Unit
    }

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        MessageToaster.initialize(context)
        // The video view is attached and the listener set before any test starts playback.
        controller = PlaybackController(SchedulerProvider(), EpgHolder(SchedulerProvider()), interactor, ConnectionChecker(context))
        controller.attachVideoView(videoView)
        controller.playbackListener = listener
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    private fun channel(url: String, catchUpSec: Int) =
        ChannelItem.ChannelFactory.create(1, "One", null, null, null, null, url, 0, 0, "hls")
            .apply { catchUpDuration = catchUpSec }

    /**
     * Advances the main looper clock by ms and runs the tasks that fall due. With 0 it runs only
     * tasks that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun playingLive() {
        controller.playChannel(channel)
        idle()
    }

    @Test
    fun liveStartsTheChannelStreamAndCannotPauseWithoutCatchUp() {
        // This channel has no catch-up window.
        controller.playChannel(channel("http://live/2", catchUpSec = 0))
        idle()
        assertEquals("http://live/2", videoView.videoUri.toString())
        assertTrue(videoView.isPlaying)
        assertEquals(listOf("started"), events)

        // Without catch-up, pause is ignored: playback stays live and no archive source is
        // fetched.
        controller.pause()
        assertTrue(videoView.isPlaying)
        assertEquals(PlaybackMode.ON_AIR, controller.playbackMode)
        assertTrue(requests.isEmpty())

        // A URL with an unknown scheme is reported through onChannelError.
        controller.playChannel(channel("nope://2", catchUpSec = 0))
        idle()
        assertEquals(listOf("started", "channel error"), events)
    }

    @Test
    fun pausingLiveHoldsThatMomentAndPlayGoesOnFromTheArchive() {
        playingLive()
        // liveWindowEnd is read both before and after pause, so the pause point must lie between
        // these two readings of the moving live edge.
        val before = controller.liveWindowEnd
        controller.pause()
        val pausedAt = controller.timeshiftTime
        assertTrue(pausedAt in before..controller.liveWindowEnd)
        assertEquals(PlaybackMode.TIMESHIFT, controller.playbackMode)
        // The archive is asked for the pause moment in whole seconds, for example 12,345 ms
        // becomes 12.
        assertEquals(listOf(pausedAt / 1000), requests)
        assertEquals("http://archive/1/${pausedAt / 1000}", videoView.videoUri.toString())
        assertFalse(videoView.isPlaying)

        // Five seconds spent paused must not move the timeshift position.
        idle(5000)
        assertEquals(pausedAt, controller.timeshiftTime)
        controller.play()
        idle(3000)
        assertTrue(videoView.isPlaying)
        // After play and three seconds of idling, the position is expected to have moved by
        // exactly 3000 ms.
        assertEquals(pausedAt + 3000, controller.timeshiftTime)
    }

    @Test
    fun seeksStayInTheLiveWindowAndReachingNowGoesLive() {
        playingLive()
        // An argument of 0 is expected to rewind by DEFAULT_STEP_MS from the live edge and leave
        // live mode.
        controller.onRewind(0)
        assertEquals(PlaybackMode.TIMESHIFT, controller.playbackMode)
        assertNear(controller.liveWindowEnd - PlaybackController.DEFAULT_STEP_MS, controller.timeshiftTime)

        controller.onRewind(0)
        controller.onForward(0)
        assertEquals("a seek inside the stream asks for no other one", 2, requests.size)

        // A rewind far beyond the 3600 s catch-up window is clamped. The request lands near
        // liveWindowStart, and the position lands near liveWindowEnd minus 3,600,000 ms.
        controller.onRewind(10_000_000)
        assertNear(controller.liveWindowStart, requests.last() * 1000)
        assertNear(controller.liveWindowEnd - 3600_000, controller.timeshiftTime)

        // Forwarding far enough to reach the live edge returns to ON_AIR and the live URL.
        controller.onForward(10_000_000)
        assertEquals(PlaybackMode.ON_AIR, controller.playbackMode)
        assertEquals("http://live/1", videoView.videoUri.toString())
    }

    @Test
    fun aPastProgramPlaysFromItsArchiveAndIsKeptForResuming() {
        playingLive()
        val nowSec = controller.liveWindowEnd / 1000
        // The programme ran from two hours to one hour before the live edge.
        val program = program(nowSec - 7200, nowSec - 3600)
        // The offset is 60,000 ms into the programme, so the archive URL is expected at startAt
        // plus 60 s.
        controller.playProgram(program, 60_000, true)
        idle(1000)
        assertEquals(PlaybackMode.CATCH_UP, controller.playbackMode)
        assertEquals("http://archive/1/${program.startAt + 60}", videoView.videoUri.toString())
        assertEquals(program, playingProgram)
        // The saved position is the 60,000 ms offset plus the 1000 ms idled, which is 61,000.
        assertEquals(PlaybackPersistState(1, program, 61_000), controller.playbackState)
        controller.stop()
        // The state survives stop unchanged.
        assertEquals(PlaybackPersistState(1, program, 61_000), controller.playbackState)

        archive = { "" }
        // With no archive source, the controller falls back to the live stream, clears the playing
        // programme and the saved state, and reports a program error.
        controller.playProgram(program, 0, true)
        assertEquals(PlaybackMode.ON_AIR, controller.playbackMode)
        assertEquals("http://live/1", videoView.videoUri.toString())
        assertNull(playingProgram)
        assertNull(controller.playbackState)
        assertEquals("program error", events.last())
    }

    /** The wall clock runs during the test. */
    private fun assertNear(expected: Long, actual: Long) = assertTrue("$actual is not near $expected", abs(expected - actual) < 1000)

    private fun program(startAt: Long, stopAt: Long): Program =
        Gson().fromJson("""{"id":7,"title":"News","start_at":$startAt,"stop_at":$stopAt}""", Program::class.java)
}
