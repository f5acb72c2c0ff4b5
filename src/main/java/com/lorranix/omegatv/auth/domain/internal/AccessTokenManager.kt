package com.lorranix.omegatv.auth.domain.internal

import com.lorranix.common.persistence.PreferenceStoreStrategy

/**
 * Keeps the access token in preferences, so it outlives the process.
 */
class AccessTokenManager(private val store: PreferenceStoreStrategy<AccessToken>) {

    fun hasAccessToken(): Boolean = getAccessToken() != null

    fun getAccessToken(): AccessToken? = store.restore()

    fun saveAccessToken(accessToken: AccessToken) {
        store.save(accessToken)
    }
}
