/*
 * Maps a Subscription to its status flag for the active-subscription check.
 */
package com.lorranix.domain.usecases

import com.lorranix.mapper.Subscription
import io.reactivex.functions.Function

object ActiveSubscriptionCheck : Function<Subscription, Boolean> {
    override fun apply(it: Subscription): Boolean {
        return it.status
    }
}
