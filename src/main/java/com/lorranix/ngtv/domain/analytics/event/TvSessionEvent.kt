/*
 * Builds the TV session analytics event by copying the session's duration, watched, buffering
 * count and error values into four parameters.
 */
package com.lorranix.ngtv.domain.analytics.event

import com.lorranix.tools.analytics.AnalyticsEvent
import com.lorranix.ngtv.ui.screen.debugview.ScreenFormatter.TvSession

class TvSessionEvent(tvSession: TvSession) : AnalyticsEvent("tv_session") {
    init {
        addParam("duration_sec", tvSession.durationSec)
        addParam("watched", tvSession.watched)
        addParam("buffering_count", tvSession.bufferingCount)
        addParam("error", tvSession.error)
    }
}
