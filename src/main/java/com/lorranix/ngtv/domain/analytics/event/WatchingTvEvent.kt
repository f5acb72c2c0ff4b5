/*
 * Builds a "watching_tv" analytics event from a watched record and playback figures. Watch and
 * buffering durations are sent in whole seconds, while tuning time stays in milliseconds.
 */
package com.lorranix.ngtv.domain.analytics.event

import com.lorranix.tools.analytics.AnalyticsEvent
import com.lorranix.ngtv.ui.screen.debugview.ScreenFormatter.WatchedRecord
import java.util.concurrent.TimeUnit

class WatchingTvEvent(
    watchedRecord: WatchedRecord,
    bufferingTimeMs: Long,
    tuningTimeMs: Long,
    errorCount: Int,
) : AnalyticsEvent("watching_tv") {

    init {
        addParam("channel_title", watchedRecord.channelTitle)
        // toSeconds truncates, so 1999 ms is sent as 1; toInt then narrows the Long.
        addParam("duration_sec", TimeUnit.MILLISECONDS.toSeconds(watchedRecord.watchedMs).toInt())
        addParam("buffering_sec", TimeUnit.MILLISECONDS.toSeconds(bufferingTimeMs).toInt())
        addParam("tuning_ms", tuningTimeMs.toInt())
        addParam("error", errorCount)
    }


    override fun toString(): String {
        return build().toString()
    }
}
