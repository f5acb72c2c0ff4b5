/*
 * Checks where ActivityRouter sends the user after sign-in by reading the intents Robolectric
 * records, without running the target screens. One test presents the device as a TV through
 * package manager features and walks through sign-in, the guide, and sign-in again. The other runs
 * a local server, a sign-in screen and a view link together, polling with waitFor at each
 * asynchronous step.
 */
package com.lorranix.ngtv.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.lorranix.common.config.ConfigStore
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import com.lorranix.ngtv.ui.auth.AuthActivity
import com.lorranix.ngtv.ui.main.PlaybackActivity
import com.lorranix.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/**
 * After sign-in: on a TV the guide, shown the first time and once finished never again; a link
 * that the app is opened with goes to the player.
 */
@RunWith(RobolectricTestRunner::class)
class GuideTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each call takes one intent off the application's queue of started activities, so calls
     * consume intents in start order and return null once the queue is empty.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    private fun nextScreen() = nextStarted().component!!.className

    @Test
    fun theGuideShowsAfterTheFirstSignInOnATvAndNotOnceFinished() {
        // Leanback on and touchscreen off is the feature pair this test uses to present the device
        // as a TV.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false)
        val router = ActivityRouter(app, SharedPrefManager.getInstance(app), ConfigStore(app))
        val signedIn = Robolectric.buildActivity(AuthActivity::class.java).get()

        router.navigateFurther(signedIn)
        assertEquals(GuideActivity::class.java.name, nextScreen())

        // Finishing the guide must both start the player and be remembered, because the next
        // navigateFurther from the same signed-in screen has to skip the guide.
        Robolectric.buildActivity(GuideActivity::class.java).setup().get().finishTutorial()
        assertEquals(PlaybackActivity::class.java.name, nextScreen())

        router.navigateFurther(signedIn)
        assertEquals(PlaybackActivity::class.java.name, nextScreen())
    }

    @Test
    fun aLinkThatArrivesDuringTheSignInGoesToThePlayer() {
        // The link below uses the same port as this server.
        val server = StandInServer.start(8089)
        try {
            server.setFailing("update")
            val link = "http://localhost:8089/stream/101/low/index.m3u8"
            val controller = Robolectric.buildActivity(AuthActivity::class.java).setup()
            val auth = controller.get()
            // Waits until the sign-in screen has started its first activity for result, so the
            // link arrives while the sign-in is still under way.
            waitFor(200) { shadowOf(auth).nextStartedActivityForResult != null }
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            var signIn: Intent? = null
            // Reads the next started-for-result intent. It is fed back below with RESULT_OK as the
            // completed sign-in.
            waitFor(200) { signIn = shadowOf(auth).nextStartedActivityForResult?.intent; signIn != null }
            shadowOf(auth).receiveResult(signIn, Activity.RESULT_OK, null)

            var player: Intent? = null
            waitFor(200) {
                // Drains started intents until one targets PlaybackActivity. generateSequence
                // stops at the first null, so intents for other screens are dropped and the check
                // repeats until waitFor gives up.
                player = generateSequence { nextStarted() }.firstOrNull { it.component?.className == PlaybackActivity::class.java.name }
                player != null
            }
            // The link must reach the player unchanged in the path_to_file extra.
            assertEquals(link, player!!.getStringExtra("path_to_file"))
        } finally {
            server.stop()
        }
    }
}
