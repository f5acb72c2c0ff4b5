/*
 * Drives AuthOmegaTvActivity through its account screens with real clicks against StandInServer on
 * port 8089. It polls with waitFor until a view is shown or the activity finishes with RESULT_OK.
 * signInByPhone walks the intro, phone and SMS code steps. The tests then check that a later start
 * reuses the kept account, that an account with too many devices lists them and lets one be
 * unbound, and that a recreated PaymentActivity holds one tariff fragment.
 */
package com.lorranix.omegatv.auth.ui

import android.app.Activity
import android.os.Looper
import android.net.wifi.WifiManager
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.lorranix.omegatv.auth.ui.b2c.payment.PaymentActivity
import com.lorranix.omegatv.auth.ui.b2c.payment.PaymentTariffFragment
import com.lorranix.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo
import standin.StandInServer

/** The account screens as the app opens them, against the stand-in server's accounts. */
@RunWith(RobolectricTestRunner::class)
class AccountSignInTest {

    /**
     * Fixes waitFor's first argument to 400 for every wait in this class.
     */
    private fun waitFor(what: () -> Boolean) = waitFor(400, what)

    /** A box with Wi-Fi, so that its id does not depend on this machine's network interfaces. */
    private fun start(): AuthOmegaTvActivity {
        val wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)
        // Robolectric's WifiManager reports this MAC, so the device id is the same on every run.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setMacAddress("00:1A:2B:3C:4D:5E") })
        return Robolectric.buildActivity(AuthOmegaTvActivity::class.java).setup().get()
    }

    /**
     * Counts as signed in only once the activity is finishing and has set RESULT_OK.
     */
    private fun signedIn(activity: Activity) = activity.isFinishing && shadowOf(activity).resultCode == Activity.RESULT_OK

    /**
     * A view that is not found counts as not shown.
     */
    private fun shown(activity: Activity, id: Int) = activity.findViewById<View>(id)?.isShown == true

    /** A first start: the intro, the phone, then the SMS code. */
    private fun signInByPhone(phone: String): AuthOmegaTvActivity {
        val activity = start()
        waitFor { shown(activity, R.id.btnGoToRegister) }
        activity.findViewById<View>(R.id.btnGoToRegister).performClick()
        waitFor { shown(activity, R.id.et_phone) }
        // The number is typed with a leading 0 before the given digits.
        activity.findViewById<EditText>(R.id.et_phone).setText("0$phone")
        activity.findViewById<View>(R.id.btnLogin).performClick()
        waitFor { shown(activity, R.id.et_code) }
        activity.findViewById<EditText>(R.id.et_code).setText("1234")
        activity.findViewById<View>(R.id.btnSendCode).performClick()
        return activity
    }

    @Test
    fun aLaterStartSignsInWithTheKeptAccountWithoutIntroOrSms() {
        // Each test starts its own server and stops it in finally, so the port is freed even when
        // an assertion fails.
        val server = StandInServer.start(8089)
        try {
            val first = signInByPhone("501112233")
            waitFor { signedIn(first) }

            // A second activity in the same test process finds the account kept by the first
            // sign-in.
            val later = start()
            val host = later.supportFragmentManager.primaryNavigationFragment as NavHostFragment
            // The later start opens on the login fragment, not the intro.
            assertEquals(R.id.loginFragment, host.navController.currentDestination!!.id)
            waitFor { signedIn(later) }
        } finally {
            server.stop()
        }
    }

    @Test
    fun anAccountWithoutRoomForTheBoxWarnsWithItsDevicesAndUnbindingOneFinishesTheSignIn() {
        val server = StandInServer.start(8089)
        try {
            val activity = signInByPhone("501112244")
            waitFor { shown(activity, R.id.container_devices) }
            assertEquals("Too many devices", activity.findViewById<TextView>(R.id.tv_change_tariff_title).text.toString())
            // In the first device row, child 0 shows the device uniq and child 1 is the control
            // clicked to unbind it.
            val row = activity.findViewById<LinearLayout>(R.id.container_devices).getChildAt(0) as LinearLayout
            assertEquals("UB2001", (row.getChildAt(0) as TextView).text.toString())

            row.getChildAt(1).performClick()
            waitFor { signedIn(activity) }
        } finally {
            server.stop()
        }
    }

    @Test
    fun thePaymentScreenKeepsOneFormWhenItIsRecreated() {
        // setup followed by recreate rebuilds the activity, as a configuration change would.
        val payment = Robolectric.buildActivity(PaymentActivity::class.java).setup().recreate().get()
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one tariff form must exist after recreation.
        assertEquals(1, payment.supportFragmentManager.fragments.count { it is PaymentTariffFragment })
    }
}
