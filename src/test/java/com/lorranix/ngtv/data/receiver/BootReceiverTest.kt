/*
 * Sends the boot broadcast to the app and checks which activity it starts as the stored setting
 * changes.
 */
package com.lorranix.ngtv.data.receiver

import android.content.Intent
import android.os.Looper
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import com.lorranix.ngtv.ui.auth.AuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The auto-start setting: the box's boot starts the app only while it is on. */
@RunWith(RobolectricTestRunner::class)
class BootReceiverTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun boot() {
        // setPackage limits the broadcast to this app's receivers, and idling the main looper lets
        // onReceive run before the check.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun bootStartsTheAppOnlyWithAutoStartOn() {
        val settings = SharedPrefManager.getInstance(app)
        settings.setAutoRotate(false)
        boot()
        // nextStartedActivity removes what it returns, so the second boot's start is checked on
        // its own.
        assertNull(shadowOf(app).nextStartedActivity)

        settings.setAutoRotate(true)
        boot()
        assertEquals(AuthActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
