/*
 * Builds the channel-switch analytics event, recording the caller-supplied source of the switch as
 * one parameter.
 */
package com.lorranix.ngtv.domain.analytics.event

import com.lorranix.tools.analytics.AnalyticsEvent

class SwitchChannelEvent(
    source: String
) : AnalyticsEvent("switch_channel") {

    init {
        addParam("source_of_switch", source)
    }
}
