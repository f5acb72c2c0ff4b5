/*
 * Builds the favorite-channel analytics event, turning the flag for whether a channel was added
 * into an action type parameter.
 */
package com.lorranix.ngtv.domain.analytics.event

import com.lorranix.tools.analytics.AnalyticsEvent

class FavoriteChannelEvent(wasAdded: Boolean) : AnalyticsEvent(eventName) {
    companion object {
        //Key id
        private var eventName = "interaction_favorite"
        private var actionTypeKey = "action_type"

        //Value key
        val ADD: String
            get() = addValue
        private var addValue = "add"

        val REMOVE: String
            get() = removeValue
        private var removeValue = "remove"

        /**
         * Maps true to ADD ("add") and false to REMOVE ("remove"). It is public, so callers can
         * get the same value without building an event.
         */
        fun getTypeAction(wasAdded: Boolean): String {
            return if (wasAdded) {
                ADD
            } else {
                REMOVE
            }
        }
    }

    init {
        // The action is fixed at construction; toggling a favorite needs a new event.
        addParam(actionTypeKey, getTypeAction(wasAdded))
    }
}
