/*
 * Tests the lifetime rules of SessionManager and SessionMonitor. Timers scheduled on the
 * computation scheduler run on a TestScheduler that setUp installs. The listener records each
 * callback as a string in events, so tests can check which of created, expired and invalidated
 * happened, and in what order.
 */
package com.lorranix.core

import com.lorranix.common.SchedulerProvider
import com.lorranix.common.persistence.MemoryPreferenceStore
import com.lorranix.core.session.SessionInfo
import com.lorranix.core.session.Session
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.util.concurrent.TimeUnit

class SessionLifetimeTest {

    /**
     * Installed as the computation scheduler in setUp, so advanceTimeBy moves the timers without
     * real waiting.
     */
    private val scheduler = TestScheduler()
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private val events = ArrayList<String>()
    private val listener = object : SessionManager.SessionListener {
        override fun onCreateSession(session: Session) {
            events.add("created")
        }

        override fun onSessionExpired(session: Session) {
            events.add("expired")
        }

        override fun onInvalidateSession(session: Session?) {
            events.add("invalidated")
        }
    }

    @Before
    fun setUp() {
        // Routes every computation-scheduler timer to the test clock for the whole test.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
    }

    @After
    fun tearDown() {
        // Removes the handler so other tests get the real schedulers.
        RxJavaPlugins.reset()
    }

    /**
     * Only the last AuthConfig argument varies between tests, as refreshEnabled. Each manager gets
     * its own in-memory store, so tests share no saved session.
     */
    private fun manager(refreshEnabled: Boolean = false) = SessionManager(
        AuthConfig(false, false, false, false, 106, false, false, refreshEnabled),
        SchedulerProvider(),
        MemoryPreferenceStore()
    ).apply { addSessionListener(listener) }

    /**
     * The creation time is ageSeconds before the real clock; only age and lifetime vary.
     */
    private fun session(ageSeconds: Long, lifetimeSeconds: Long) = Session(
        "token", System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(ageSeconds), lifetimeSeconds,
        null, 0, null, SessionInfo("", "", emptyList())
    )

    @Test
    fun aSessionExpiresOnceItsTokenLifetimeHasPassed() {
        // 59 of 60 s is not expired but 60 is, so reaching the lifetime counts as expired. A
        // lifetime of 0 never expires, even after 100 000 s.
        assertFalse(session(ageSeconds = 59, lifetimeSeconds = 60).isExpired())
        assertTrue(session(ageSeconds = 60, lifetimeSeconds = 60).isExpired())
        assertFalse(session(ageSeconds = 100_000, lifetimeSeconds = 0).isExpired())
    }

    @Test
    fun listenersHearOfExpiryWhenTheTimerFires() {
        val manager = manager()
        // Setting currentSession is what reports created.
        manager.currentSession = session(ageSeconds = 30, lifetimeSeconds = 30)

        // After 29 s only created has been heard; the 30th second fires the expiry, after which
        // the manager has no active session.
        scheduler.advanceTimeBy(29, TimeUnit.SECONDS)
        assertEquals(listOf("created"), events)
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
        assertEquals(listOf("created", "expired"), events)
        assertFalse(manager.hasActiveSession())
    }

    @Test
    fun noExpiryTimerRunsWhenTheTokenIsRefreshed() {
        manager(refreshEnabled = true).currentSession = session(ageSeconds = 30, lifetimeSeconds = 30)

        // A whole day of test time brings no expired event when refresh is enabled.
        scheduler.advanceTimeBy(1, TimeUnit.DAYS)
        assertEquals(listOf("created"), events)
    }

    @Test
    fun theMonitorInvalidatesSessionsOlderThanTwelveHoursOrMissing() {
        val manager = manager()
        val monitor = SessionMonitor(manager, SchedulerProvider())

        // A lifetime of 0 keeps expiry timers out of this test. Exactly 12 hours old is still
        // valid: the check returns false and the session stays.
        manager.currentSession = session(ageSeconds = TimeUnit.HOURS.toSeconds(12), lifetimeSeconds = 0)
        assertFalse(monitor.triggerVerificationIfNecessary())
        assertTrue(manager.hasActiveSession())

        // One second older is too old: the check returns true and clears the session.
        manager.currentSession = session(ageSeconds = TimeUnit.HOURS.toSeconds(12) + 1, lifetimeSeconds = 0)
        assertTrue(monitor.triggerVerificationIfNecessary())
        assertNull(manager.currentSession)
        // With no session at all it also returns true and invalidates again, so a missing session
        // is handled like an old one.
        assertTrue(monitor.triggerVerificationIfNecessary())
        assertEquals(listOf("created", "created", "invalidated", "invalidated"), events)
    }
}
