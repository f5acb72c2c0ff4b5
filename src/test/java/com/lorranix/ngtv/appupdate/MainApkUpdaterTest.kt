package com.lorranix.ngtv.appupdate

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lorranix.common.android.ResourceProvider
import com.lorranix.ngtv.common.PermissionResultContract
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import ua.undernet.tv.R

/**
 * The in-app update against the stand-in server, at the address of the app's remote-config
 * defaults: a newer version is offered, and Update downloads it and hands it to the installer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainApkUpdaterTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun waitFor(what: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (what()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun aNewerVersionIsOfferedAndUpdateHandsTheDownloadToTheInstaller() {
        val server = StandInServer.start(8089)
        try {
            FirebaseApp.initializeApp(app)
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_configs_default)
            val permissions = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PermissionResultContract.PermissionsView::class.java)) { _, method, _ ->
                if (method.name == "hasPermissions") true else null
            } as PermissionResultContract.PermissionsView
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val events = ArrayList<MainApkUpdater.Event>()
            MainApkUpdater(app, permissions, ResourceProvider(app)).start(activity, 0L) { events.add(it) }

            waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            val offer = ShadowDialog.getLatestDialog()
            val texts = ArrayList<TextView>()
            fun collect(view: View) {
                if (view is TextView) texts.add(view)
                if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
            }
            collect(offer.window!!.decorView)
            val title = "Version 1.31.5 of ${app.getString(R.string.app_name)} is available"
            assertTrue(texts.any { it.text == title })

            texts.first { it.text == app.getString(R.string.update) }.performClick()
            var install: Intent? = null
            waitFor { install = shadowOf(app).nextStartedActivity; install != null }
            assertEquals(Intent.ACTION_INSTALL_PACKAGE, install!!.action)
            assertEquals("ua.undernet.tv.updates", install!!.data!!.authority)
            assertTrue(events.isEmpty())
        } finally {
            server.stop()
        }
    }
}
