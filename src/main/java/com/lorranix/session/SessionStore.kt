/*
 * Persists the session through a preference-backed strategy that serializes it with
 * B2CSession.Serializer under one fixed key. Restoring, saving and clearing all act on that same
 * entry.
 */
package com.lorranix.session

import com.lorranix.common.persistence.PreferenceStore
import com.lorranix.common.persistence.PreferenceStoreStrategy

class SessionStore(preferenceStore: PreferenceStore) {

    private val store = PreferenceStoreStrategy<B2CSession>(preferenceStore, B2CSession.Serializer(), KEY)

    fun getSession(): B2CSession? = store.restore()

    fun save(session: B2CSession) {
        store.save(session)
    }

    fun clear() {
        store.clear()
    }

    companion object {
        const val KEY = "omegatv_b2c_session"
    }
}
