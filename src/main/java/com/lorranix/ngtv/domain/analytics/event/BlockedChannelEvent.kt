/*
 * Builds the analytics event for a blocked-channel interaction, with the caller's action type as
 * its one parameter.
 */
package com.lorranix.ngtv.domain.analytics.event

import com.lorranix.tools.analytics.AnalyticsEvent

class BlockedChannelEvent(private var actionType: String) :
    AnalyticsEvent(eventName) {

    companion object {
        private var eventName = "interaction_blocked_channel"
        private var actionTypeKey = "action_type"

        private const val nameChannel = "NAME_CHANNEL"
    }


    init {
        // The caller's string is stored as is; no check limits it to known values.
        addParam(actionTypeKey, actionType)
    }
}
