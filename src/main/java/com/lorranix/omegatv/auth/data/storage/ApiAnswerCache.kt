/*
 * Persists the last AuthResponse through PreferenceStore under the name "ApiAnswerCache", using
 * AuthResponseConverter. Every read goes back to the store, so nothing is held in memory.
 */
package com.lorranix.omegatv.auth.data.storage

import com.lorranix.common.persistence.PreferenceStore
import com.lorranix.common.persistence.PreferenceStoreStrategy
import com.lorranix.omegatv.auth.response.AuthResponse

internal class ApiAnswerCache(
    preferenceStore: PreferenceStore
) {

    private val preferenceStoreStrategy = PreferenceStoreStrategy<AuthResponse>(
        preferenceStore,
        AuthResponse.AuthResponseConverter(),
        "ApiAnswerCache"
    )

    val apiAnswer: AuthResponse?
        get() = preferenceStoreStrategy.restore()

    fun save(apiAnswer: AuthResponse) {
        preferenceStoreStrategy.save(apiAnswer)
    }

    /**
     * Restores and converts the whole stored answer only to test it for null.
     */
    fun hasCachedApiAnswer(): Boolean {
        return preferenceStoreStrategy.restore() != null
    }

}
