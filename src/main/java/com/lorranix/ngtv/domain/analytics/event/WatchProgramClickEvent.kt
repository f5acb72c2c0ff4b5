/*
 * Builds the watch-program click analytics event with channel title, program title and
 * availability parameters.
 */
package com.lorranix.ngtv.domain.analytics.event

import com.lorranix.tools.analytics.AnalyticsEvent

class WatchProgramClickEvent(
    available: Boolean,
    channelName: String?,
    programName: String?
) :
    AnalyticsEvent("watch_program_click") {
    init {
        // A null title is sent as "not_set", so both title parameters are present on every event.
        addParam("channel_title", channelName ?: "not_set")
        addParam("program_title", programName ?: "not_set")
        addParam("available", available.toString())
    }
}
