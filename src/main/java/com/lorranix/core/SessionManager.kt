/*
 * Holds one current session, notifies registered listeners when it is created, expires or is
 * invalidated, and arms a one-shot timer for its token lifetime. Assigning a non-null session runs
 * the save step, rearms the timer and notifies listeners, in that order. When the timer fires,
 * listeners hear of expiry only if the session current at that moment reports itself expired.
 */
package com.lorranix.core

import com.lorranix.common.SchedulerProvider
import com.lorranix.common.persistence.PreferenceStore
import com.lorranix.common.persistence.PreferenceStoreStrategy
import com.lorranix.core.session.Session
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SessionManager(
    private val authConfig: AuthConfig,
    private val schedulerProvider: SchedulerProvider,
    preferenceStore: PreferenceStore
) {

    var currentSession: Session? = null
        set(value) {
            field = value
            // Assigning null skips saving, timer setup and notification.
            if (field != null) {
                saveSession(field!!)
                setTokenExpirationAlarm()
                sessionListeners.forEach { it.onCreateSession(field!!) }
            }
        }

    private val sessionListeners = arrayListOf<SessionListener>()

    private var sessionVerificationDisposable: Disposable? = null
    private val persistedStoreSession = PreferenceStoreStrategy<Session>(
        preferenceStore,
        Session.SessionSerializer(),
        sessionKey
    )

    fun addSessionListener(listener: SessionListener) {
        sessionListeners.add(listener)
    }

    fun removeSessionListener(listener: SessionListener) {
        sessionListeners.remove(listener)
    }

    fun hasActiveSession(): Boolean {
        // False both when no session is set, because null is not equal to false, and when the
        // session is expired.
        return currentSession?.isExpired() == false
    }

    fun invalidateCurrentSession() {
        // Listeners receive the old session before it is cleared, or null if none was set.
        sessionListeners.forEach { it.onInvalidateSession(currentSession) }
        currentSession = null
    }

    private fun saveSession(session: Session) {
        // No-op: the session is not persisted.
    }

    private fun setTokenExpirationAlarm() {
        // Runs only with a positive lifetime and refresh disabled. Disposing the previous timer
        // keeps at most one pending, so a lifetime of 3600 fires one hour after the latest
        // assignment.
        if (currentSession != null && currentSession!!.tokenLifetimeSeconds() > 0 && !authConfig.isRefreshEnabled) {
            sessionVerificationDisposable?.dispose()
            sessionVerificationDisposable = Observable.timer(
                currentSession!!.tokenLifetimeSeconds(),
                TimeUnit.SECONDS,
                schedulerProvider.computation()
            )
                .subscribe { notifyCurrentSessionExpired() }
        }
    }

    private fun notifyCurrentSessionExpired() {
        // Reads the session when the timer fires, so a replaced session is the one checked.
        val session = currentSession
        if (session != null && session.isExpired()) {
            sessionListeners.forEach { it.onSessionExpired(session) }
        }
    }

    interface SessionListener {
        fun onCreateSession(session: Session)
        fun onSessionExpired(session: Session)
        fun onInvalidateSession(session: Session?)
    }

    companion object {

        private const val sessionKey: String = "Session"
    }
}
