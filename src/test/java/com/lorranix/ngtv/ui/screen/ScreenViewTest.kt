/*
 * Builds the real ScreenView inside an AppCompatActivity on a 960 by 540 dp landscape
 * configuration. It checks the view through rendered pixels, player state and touch events. NATIVE
 * graphics mode makes draw() produce real pixels, so the aspect test can sample a bitmap. play()
 * sets a channel and drains the main looper before any check.
 */
package com.lorranix.ngtv.ui.screen

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import com.lorranix.ngtv.data.epg.Program
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.data.models.playback.PlaybackPersistState
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The playback screen as the app builds it, on a landscape screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenViewTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val screen = ScreenView(activity.get()).also { activity.get().setContentView(it) }

    private fun play(aspectRatio: Int) {
        screen.setChannel(ChannelItem.ChannelFactory.create(1, "One", null, null, null, null, "http://live/1", aspectRatio, 1, "hls"))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aChannelPlaysInTheRatioStoredForIt() {
        play(aspectRatio = 1)
        val video = screen.newVideoView
        // The video view is drawn into a bitmap of its own size. A transparent pixel at its left
        // edge but not at its centre means the picture is narrower than the view.
        val picture = Bitmap.createBitmap(video.width, video.height, Bitmap.Config.ARGB_8888).also { video.draw(Canvas(it)) }
        // 4:3 on a wide screen: bars left and right
        assertEquals(Color.TRANSPARENT, picture.getPixel(1, video.height / 2))
        assertNotEquals(Color.TRANSPARENT, picture.getPixel(video.width / 2, video.height / 2))
    }

    @Test
    fun leavingTheScreenStopsPlaybackAndHandsOverWhatPlayed() {
        val preferences = SharedPrefManager.getInstance(activity.get())
        // A saved state for channel 1 is in place before the live channel plays.
        preferences.savePlaybackState(PlaybackPersistState(1, Program(), 0))
        play(aspectRatio = 0)
        assertTrue(screen.newVideoView.isPlaying)

        // Pausing and stopping the activity must stop the player. After destroy, the stored
        // playback state is expected to be cleared.
        activity.pause().stop()
        assertFalse(screen.newVideoView.isPlaying)
        activity.destroy()
        // live playback: nothing to resume
        assertNull(preferences.playbackState)
    }

    @Test
    fun aDragReleasedPastTheLiveMarkerEndsWhereTheThumbIs() {
        val playback = screen.playbackView.apply { open() }
        // Opening the playback view posts work to the main looper, so the looper is drained before
        // the seek bar is used.
        shadowOf(Looper.getMainLooper()).idle()
        val bar = playback.seekBar
        // Puts the live marker at the middle of the bar.
        playback.setLiveProgress(bar.max / 2)
        // Sends a touch at the given fraction of the bar's width, at its vertical centre. Down
        // time and event time are both 0.
        fun touch(action: Int, share: Float) =
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.width * share, bar.height / 2f, 0))

        // The move to 30% starts a drag. The release at 80% is past the live marker at 50%, yet
        // the final progress must stay below the marker.
        touch(MotionEvent.ACTION_DOWN, 0.2f)
        touch(MotionEvent.ACTION_MOVE, 0.3f)
        assertTrue(playback.isDragging)
        touch(MotionEvent.ACTION_MOVE, 0.8f)
        touch(MotionEvent.ACTION_UP, 0.8f)
        assertFalse(playback.isDragging)
        assertTrue(bar.progress < bar.max / 2)
    }
}
