package com.lorranix.ngtv.ui.screen.debugview

import android.os.SystemClock
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import com.lorranix.util.time.DurationTimer
import java.util.concurrent.TimeUnit

/**
 * Watching statistics. A TV session runs from start() to stop() and is reported with how long it
 * lasted, how many channels played, and its stalls and errors. Each channel is reported when it is
 * left (reset()): how long it played, how long it stalled, how long it took to start, and its
 * errors. Events for a channel other than the tracked one are ignored.
 */
class ScreenFormatter(private val appAnalytics: AppAnalytics) {

    class TvSession(val durationSec: Int, val watched: Int, val bufferingCount: Int, val error: Int)

    class WatchedRecord(val channelTitle: String, val watchedMs: Long)

    private var sessionStartedAt = 0L
    private val watchedChannels = HashSet<ChannelItem>()
    private var sessionBufferings = 0
    private var sessionErrors = 0

    private var channel: ChannelItem? = null
    private val tuningTimer = DurationTimer()
    private var tuningMs = 0L
    private var playingSince = 0L
    private var bufferingMs = 0L
    private var errors = 0

    fun start() {
        sessionStartedAt = SystemClock.elapsedRealtime()
        watchedChannels.clear()
        sessionBufferings = 0
        sessionErrors = 0
    }

    fun stop() {
        if (sessionStartedAt == 0L) return
        val durationMs = SystemClock.elapsedRealtime() - sessionStartedAt
        appAnalytics.logTvSession(
            TvSession(TimeUnit.MILLISECONDS.toSeconds(durationMs).toInt(), watchedChannels.size, sessionBufferings, sessionErrors)
        )
        sessionStartedAt = 0
    }

    /**
     * Tuning to the channel starts; a channel already playing keeps its record.
     */
    fun trackChannel(channel: ChannelItem) {
        if (channel == this.channel && playingSince != 0L) return
        this.channel = channel
        tuningTimer.start()
    }

    fun markPlaying() {
        val current = channel ?: return
        if (playingSince != 0L) return
        tuningMs = tuningTimer.reset()
        playingSince = SystemClock.elapsedRealtime()
        watchedChannels.add(current)
    }

    fun trackBuffering(channel: ChannelItem, bufferingMs: Long) {
        if (channel != this.channel) return
        this.bufferingMs += bufferingMs
        sessionBufferings++
    }

    fun trackError(channel: ChannelItem, e: Exception) {
        if (channel != this.channel) return
        errors++
        sessionErrors++
    }

    /**
     * Leaves the tracked channel, reporting it if it played.
     */
    fun reset() {
        val current = channel
        if (current != null && playingSince != 0L) {
            val watched = WatchedRecord(current.name, SystemClock.elapsedRealtime() - playingSince)
            appAnalytics.logWatchingTvChannel(watched, bufferingMs, tuningMs, errors)
        }
        channel = null
        tuningTimer.reset()
        tuningMs = 0
        playingSince = 0
        bufferingMs = 0
        errors = 0
    }

    /**
     * Forgets the session too, so nothing more is reported for it.
     */
    fun release() {
        reset()
        sessionStartedAt = 0
        watchedChannels.clear()
    }
}
