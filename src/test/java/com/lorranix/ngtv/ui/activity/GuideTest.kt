package com.lorranix.ngtv.ui.activity

import android.content.pm.PackageManager
import com.lorranix.common.config.ConfigStore
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import com.lorranix.ngtv.ui.auth.AuthActivity
import com.lorranix.ngtv.ui.main.PlaybackActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The guide after sign-in on a TV: shown the first time, and once finished never again. */
@RunWith(RobolectricTestRunner::class)
class GuideTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun nextScreen() = shadowOf(app).nextStartedActivity.component!!.className

    @Test
    fun theGuideShowsAfterTheFirstSignInOnATvAndNotOnceFinished() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false)
        val router = ActivityRouter(app, SharedPrefManager.getInstance(app), ConfigStore(app))
        val signedIn = Robolectric.buildActivity(AuthActivity::class.java).get()

        router.navigateFurther(signedIn)
        assertEquals(GuideActivity::class.java.name, nextScreen())

        Robolectric.buildActivity(GuideActivity::class.java).setup().get().finishTutorial()
        assertEquals(PlaybackActivity::class.java.name, nextScreen())

        router.navigateFurther(signedIn)
        assertEquals(PlaybackActivity::class.java.name, nextScreen())
    }
}
