/*
 * Converts the server's subscription list into domain subscriptions that keep only each status.
 */
package com.lorranix.omegatvb2c.data.api.response

import com.lorranix.data.transform.mapper.SubscriptionResponse
import com.lorranix.mapper.Subscription

class ListSubscriptionResponse(val list: List<SubscriptionResponse>)

/**
 * Keeps the list's order and size.
 */
fun ListSubscriptionResponse.toSubscriptions(): List<Subscription> = list.map { Subscription(it.status) }
