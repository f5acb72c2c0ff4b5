/*
 * Runs MigrationManager against the real SharedPrefManager and reads the results back through
 * SettingsContract2 interfaces that SharedPrefManager implements. One test starts from an older
 * stored version. It checks that the upgrade fills in a parental password, turns the guide flag on
 * and records the new version. The other test checks that values saved before migrating survive
 * it.
 */
package com.lorranix.ngtv.ui.migration

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.lorranix.ngtv.common.ActivityHost
import com.lorranix.ngtv.common.SettingsContract2
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import io.reactivex.Completable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MigrationManagerTest {

    /**
     * Authentication completes at once and the other callbacks do nothing, so migrate() never
     * waits on a UI step.
     */
    private val noAuthenticator = object : ActivityHost.ActivityResultHandler {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit
        override fun authenticate(activity: Activity?): Completable = Completable.complete()
        override fun detach(activity: Activity?) = Unit
    }

    @Test
    fun upgradeWritesTheKeysThatTheSettingsReadBack() {
        val preferences = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication())
        // The stored version and a false guide flag together set up the state the upgrade is
        // expected to change.
        preferences.setAppVersion(130000)
        preferences.setShowGuide(false)
        val migration = MigrationManager(preferences, noAuthenticator)

        assertTrue(migration.isMigrationNeeded())
        migration.migrate().blockingAwait()

        // Assigning the same object to interface types reads the values through the accessors the
        // settings code uses.
        val parental: SettingsContract2.AccountSettings = preferences
        val guide: SettingsContract2.NotificationSettings = preferences
        assertEquals(64, parental.parentalPassword!!.length)
        assertTrue(guide.showGuide)
        assertEquals(131004, preferences.getAppVersion())
        // Once the stored version has been updated, the check reports that no further migration is
        // needed.
        assertFalse(migration.isMigrationNeeded())
    }

    @Test
    fun aSavedPasswordAndTheLastSelectionAreKept() {
        val preferences = SharedPrefManager.getInstance(RuntimeEnvironment.getApplication())
        // A password set before migrating must not be replaced by the one the upgrade would
        // otherwise write.
        preferences.setParentalPassword("own")
        preferences.setAppVersion(120000)
        preferences.saveLastChannelId(7)
        preferences.saveLastCategoryName("News")

        MigrationManager(preferences, noAuthenticator).migrate().blockingAwait()

        val playback: SettingsContract2.ProfileSettings = preferences
        assertEquals("own", preferences.parentalPassword)
        assertEquals(7, playback.lastChannelId)
        assertEquals("News", playback.lastCategoryName)
        // Clearing the last channel resets its id to -1 but leaves the category name in place.
        playback.clearLastChannel()
        assertEquals(-1, playback.lastChannelId)
        assertEquals("News", playback.lastCategoryName)
    }
}
