/*
 * Builds the EPG content-view analytics event, tagging it with the content name passed in at
 * construction.
 */
package com.lorranix.ngtv.domain.analytics.event

import com.lorranix.tools.analytics.AnalyticsEvent

class EpgViewContentEvent(typeContent: String) : AnalyticsEvent(eventName) {
    companion object {
        //Key id
        private var eventName = "view_epg_content"
        private var contentNameKey = "content_name"

        //Value key

        val LIST_EPG: String
            get() = listEpgKey
        /**
         * Kept private and exposed read-only through LIST_EPG. Callers pass that or
         * DETAIL_TELECAST as typeContent.
         */
        private var listEpgKey = "list_epg"

        val DETAIL_TELECAST: String
            get() = detailTelecastKey
        private var detailTelecastKey = "detail_telecast"
    }

    init {
        addParam(contentNameKey, typeContent)
    }
}
