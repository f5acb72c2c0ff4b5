/*
 * Checks two things. ActivityRouter opens web addresses in WebViewActivity only through a screen
 * it has been handed. WebViewActivity keeps the page the user moved to across a pause and resume.
 * The first test drives the router on its own, and the second builds the activity from an intent
 * that carries EXTRA_URL.
 */
package com.lorranix.ngtv.ui.activity

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.lorranix.common.config.ConfigStore
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import kotlinx.android.synthetic.main.activity_web_view.web_view
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A web address opened in the app's own page screen. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val address = "https://example.com/"

    @Test
    fun aWebAddressOpensThePageFromTheScreenHeldAndNothingWithoutOne() {
        val router = ActivityRouter(app, SharedPrefManager.getInstance(app), ConfigStore(app))
        router.navigateTo(Uri.parse(address))
        // With no screen handed to the router, no activity start is recorded on the application.
        assertNull(shadowOf(app).nextStartedActivity)

        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // From here on the start is recorded on this screen rather than on the application, so the
        // assertion reads the screen's queue.
        router.provideCurrentActivityContext(screen)
        router.navigateTo(Uri.parse(address))
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals(address, page.getStringExtra(WebViewActivity.EXTRA_URL))
    }

    @Test
    fun thePageReachedStaysWhenTheScreenComesBack() {
        val screen = Robolectric.buildActivity(WebViewActivity::class.java,
            Intent(app, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_URL, address)).setup()
        val page = screen.get().web_view
        assertEquals(address, page.url)
        // a link followed inside the page
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "${address}next")

        // Pausing and resuming must not load the EXTRA_URL address again over the page that was
        // followed.
        screen.pause().resume()
        assertEquals("${address}next", page.url)
    }
}
