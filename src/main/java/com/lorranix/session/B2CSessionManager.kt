package com.lorranix.session

/**
 * The B2C account's session, as kept in the store.
 */
class B2CSessionManager(private val sessionStore: SessionStore) {

    val session: B2CSession?
        get() = sessionStore.getSession()

    fun save(session: B2CSession) {
        sessionStore.save(session)
    }

    fun clearSession() {
        sessionStore.clear()
    }
}
