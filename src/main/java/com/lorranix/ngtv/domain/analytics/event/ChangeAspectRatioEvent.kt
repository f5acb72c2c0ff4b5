/*
 * Defines an aspect-ratio change analytics event that carries only its name and no parameters.
 */
package com.lorranix.ngtv.domain.analytics.event

import com.lorranix.tools.analytics.AnalyticsEvent

class ChangeAspectRatioEvent : AnalyticsEvent(eventName) {
    companion object {
        //Key id
        private var eventName = "change_aspect_ratio"
    }
}
