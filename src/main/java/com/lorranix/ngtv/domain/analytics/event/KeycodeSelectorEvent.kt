/*
 * Builds the analytics event for opening the selector by keycode, recording whether a channel was
 * selected.
 */
package com.lorranix.ngtv.domain.analytics.event

import com.lorranix.tools.analytics.AnalyticsEvent

class KeycodeSelectorEvent(selectedChannel: Boolean) : AnalyticsEvent(eventName) {
    companion object {
        //Key id
        private var eventName = "open_selector_by_keycode"
        private var selectedKey = "selected"
    }


    init {
        // The flag is sent as the text "true" or "false".
        addParam(selectedKey, selectedChannel.toString())
    }
}
