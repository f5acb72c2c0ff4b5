/*
 * Runs MainApkUpdater.start against a local server on port 8089 under Robolectric and reads its
 * dialogs by walking their view trees. offer() starts the check and returns the first dialog that
 * shows, texts() gathers the TextViews in a dialog, and click() presses one by string resource.
 * The offered version depends on the model set through ShadowBuild and on the stored update_check
 * preference.
 */
package com.lorranix.ngtv.appupdate

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lorranix.common.android.ResourceProvider
import com.lorranix.ngtv.common.PermissionResultContract
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import com.lorranix.ngtv.domain.dialog.DialogManager
import com.lorranix.ngtv.domain.helpers.PermissionManager
import com.lorranix.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import ua.undernet.tv.R

/**
 * The in-app update against the stand-in server, at the address of the app's remote-config
 * defaults: a newer version is offered, and Update asks for the storage permission, downloads it
 * and hands it to the installer; a forced update for the box's model can only be taken or left;
 * the beta choice checks the base version alone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainApkUpdaterTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun waitFor(what: () -> Boolean) = waitFor(200, what)

    /**
     * Walks the decor view depth first and returns every TextView in tree order, buttons included
     * since Button extends TextView; hidden views are kept too, which is why one test also checks
     * isShown.
     */
    private fun texts(dialog: Dialog): List<TextView> {
        val texts = ArrayList<TextView>()
        fun collect(view: View) {
            if (view is TextView) texts.add(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(dialog.window!!.decorView)
        return texts
    }

    /**
     * Compares each view's text with the resource string and clicks the first match; first throws
     * NoSuchElementException when nothing matches, which fails the test.
     */
    private fun click(dialog: Dialog, text: Int) = texts(dialog).first { it.text == app.getString(text) }.performClick()

    /** Starts the check against the stand-in and waits for its offer; events go to the list. */
    private fun offer(activity: Activity, permissions: PermissionResultContract.PermissionsView, events: MutableList<MainApkUpdater.Event>): Dialog {
        // FirebaseApp must be initialized before FirebaseRemoteConfig.getInstance, and the XML
        // defaults are set before the updater starts its check.
        FirebaseApp.initializeApp(app)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_configs_default)
        MainApkUpdater(app, permissions, ResourceProvider(app)).start(activity, 0L) { events.add(it) }
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun aNewerVersionIsOfferedAndUpdateAsksForStorageThenHandsTheDownloadToTheInstaller() {
        // Every test binds the same port, so the server is stopped in finally to let the next test
        // start it again.
        val server = StandInServer.start(8089)
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val permissions = PermissionManager(DialogManager().apply { attach(activity) }, SharedPrefManager.getInstance(app))
            permissions.attach(activity)
            val events = ArrayList<MainApkUpdater.Event>()
            val offer = offer(activity, permissions, events)
            val title = "Version 1.31.5 of ${app.getString(R.string.app_name)} is available"
            assertTrue(texts(offer).any { it.text == title })

            click(offer, R.string.update)
            // After Update a different dialog replaces the offer; its OK leads to the permission
            // request, which Robolectric records on the activity once the looper idles.
            waitFor { ShadowDialog.getLatestDialog() !== offer }
            click(ShadowDialog.getLatestDialog(), R.string.ok)
            shadowOf(Looper.getMainLooper()).idle()
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions.single())
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            // The grant is set on the shadow application and the result handed to the
            // PermissionManager with the recorded request code, letting the download go on.
            permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            var install: Intent? = null
            // nextStartedActivity removes each intent it returns, so this passes over the
            // permission-request intent and waits for the next one, which must be the installer.
            waitFor { install = shadowOf(app).nextStartedActivity?.takeIf { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }; install != null }
            assertEquals(Intent.ACTION_INSTALL_PACKAGE, install!!.action)
            assertEquals("ua.undernet.tv.updates", install!!.data!!.authority)
            assertTrue(events.isEmpty())
        } finally {
            server.stop()
        }
    }

    @Test
    fun aForcedUpdateForTheModelHasNoLaterAndBackExits() {
        val server = StandInServer.start(8089)
        try {
            // With this model the server's data is expected to carry a forced update, version
            // 1.31.6.
            ShadowBuild.setModel("MAG420")
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val permissions = PermissionManager(DialogManager(), SharedPrefManager.getInstance(app))
            val events = ArrayList<MainApkUpdater.Event>()
            val offer = offer(activity, permissions, events)
            assertTrue(texts(offer).any { it.text == "Version 1.31.6 of ${app.getString(R.string.app_name)} is available" })
            // A Later view may still be in the tree, but it must not be shown.
            assertTrue(texts(offer).none { it.isShown && it.text == app.getString(R.string.later) })

            // Leaving a forced offer with Back must emit exactly one event, and it must be Exit.
            offer.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(events.single() is MainApkUpdater.Event.Exit)
        } finally {
            server.stop()
        }
    }

    @Test
    fun theBetaChoiceChecksTheBaseVersionOnly() {
        val server = StandInServer.start(8089)
        // SharedPrefManager keeps its SharedPreferences in a private field, read here by
        // reflection so the update_check key can be written directly.
        val preferences = SharedPrefManager::class.java.getDeclaredField("preferences")
                .apply { isAccessible = true }.get(SharedPrefManager.getInstance(app)) as SharedPreferences
        try {
            preferences.edit().putString("update_check", "update_check_beta").commit()
            ShadowBuild.setModel("MAG420")
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val offer = offer(activity, PermissionManager(DialogManager(), SharedPrefManager.getInstance(app)), ArrayList())
            // Although this model has the forced 1.31.6, the beta choice is expected to offer the
            // base 1.31.5.
            assertTrue(texts(offer).any { it.text == "Version 1.31.5 of ${app.getString(R.string.app_name)} is available" })
        } finally {
            // The key is removed in finally so the beta choice does not carry over into other
            // tests.
            preferences.edit().remove("update_check").commit()
            server.stop()
        }
    }
}
