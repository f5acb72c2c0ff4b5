/*
 * Extends ExoPlayer's EventLogger to detect stalls during playback and keep the latest decoder
 * formats and bandwidth estimate. onPlayerStateChanged compares each new state with the previous
 * one. A stall is counted when playback drops from READY back to BUFFERING while playing. It is
 * timed with a DurationTimer and reported to bufferingListener at start and end. Format and
 * bitrate fields are filled from their callbacks for other code to read, and logd is overridden
 * empty, so messages passed through it are dropped.
 */
package com.lorranix.ngtv.ui.screen.debugview

import android.util.Log
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.util.EventLogger
import com.lorranix.util.time.DurationTimer
import com.lorranix.ngtv.ui.screen.video.OnBufferingStateListener

class ExoEventLogger(mappingTrackSelector: MappingTrackSelector?, tag: String) : EventLogger(mappingTrackSelector, tag) {

    var bufferingListener: OnBufferingStateListener? = null

    var lastVideoFormat: Format? = null
        private set

    var lastAudioFormat: Format? = null
        private set

    private var bufferingStarted = false

    /**
     * Holds 1000 until the first bandwidth callback, then the most recent estimate.
     */
    var lastBitrateEstimate: Long = 1000
        private set

    private val bufferDurationTimer: DurationTimer = DurationTimer()
    private val renderFirstFrameDurationTimer: DurationTimer = DurationTimer()

    /**
     * Starting at IDLE means the initial load (IDLE to BUFFERING) is never reported as a stall.
     */
    private var prevPlayerState = Player.STATE_IDLE

    override fun onBandwidthEstimate(
        eventTime: AnalyticsListener.EventTime,
        totalLoadTimeMs: Int,
        totalBytesLoaded: Long,
        bitrateEstimate: Long,
    ) {
        logd("onBandwidthEstimate [ totalLoadTimeMs = $totalLoadTimeMs , totalBytesLoaded=$totalBytesLoaded, bitrateEstimate=$bitrateEstimate ]")
        lastBitrateEstimate = bitrateEstimate
    }

    override fun onPlayerStateChanged(
        eventTime: AnalyticsListener.EventTime,
        playWhenReady: Boolean,
        state: Int,
    ) {
        super.onPlayerStateChanged(eventTime, playWhenReady, state)

        // Only a READY to BUFFERING change with playWhenReady true counts, so buffering after a
        // seek while paused is ignored.
        if (state == Player.STATE_BUFFERING && prevPlayerState == Player.STATE_READY && playWhenReady) {
            Log.e("ExoEventLogger", "startBuffering")
            bufferingStarted = true
            bufferDurationTimer.start()
            bufferingListener?.onBufferingStarted()
        }

        // The bufferingStarted flag makes the end report once per started stall. If playback is
        // paused mid-stall, the end waits until READY with playWhenReady true.
        if (state == Player.STATE_READY && playWhenReady && bufferingStarted) {
            bufferingStarted = false
            val duration = bufferDurationTimer.reset()
            bufferingListener?.onBufferingEnded(duration)
            Log.e("ExoEventLogger", "endBuffering : $duration")
        }
        // Saved after both checks so they compare against the state before this event.
        prevPlayerState = state
    }

    override fun onDecoderInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        trackType: Int,
        format: Format,
    ) {
        logd("onDecoderInputFormatChanged [ format= $format ]")

        // Other track types, such as text, leave both fields unchanged.
        when (trackType) {
            C.TRACK_TYPE_VIDEO -> lastVideoFormat = format
            C.TRACK_TYPE_AUDIO -> lastAudioFormat = format
        }
        super.onDecoderInputFormatChanged(eventTime, trackType, format)
    }

    // Debug logging is disabled
    override fun logd(msg: String) {
    }
}
