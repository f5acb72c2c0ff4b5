/*
 * Drives DialogManager against a real Robolectric activity. Each step shows a dialog, acts on its
 * window as a user would, and checks the returned Rx stream with a test observer. shown() always
 * reads the most recently opened dialog, so each click must follow the show call it is aimed at.
 * attach happens when the manager is built and detach ends the second test.
 */
package com.lorranix.ngtv.domain.dialog

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ua.undernet.tv.R

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DialogManagerTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The manager is attached in the field initializer, so every test starts with it bound to an
     * activity that is already created, started and resumed.
     */
    private val manager = DialogManager().apply { attach(activity) }

    private fun shown(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Searches the view tree depth first for the first Button whose text equals the given text. It
     * returns null when none matches, and click turns that null into a NullPointerException
     * through !!.
     */
    private fun View.button(text: String): Button? = when {
        this is Button && this.text == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).button(text) }
        else -> null
    }

    private fun click(textRes: Int) {
        shown().window!!.decorView.button(activity.getString(textRes))!!.performClick()
        // Idling the main looper runs the posted click handling and dismissal before the
        // assertions look at the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun positiveCompletesWhileNoAndBackFailWithCanceled() {
        val exit = manager.showExitDialog().test()
        click(R.string.ok)
        exit.assertComplete()
        assertFalse(shown().isShowing)

        val skip = manager.showSkipDialog().test()
        click(R.string.cancel)
        skip.assertError(DialogManager.CanceledThrowable::class.java)

        val allow = manager.showMessageDialog("Allow?").test()
        shown().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        allow.assertError(DialogManager.CanceledThrowable::class.java)
    }

    @Test
    fun releaseFailsTheWaitingDialogsAndDetachedOnesAreRefused() {
        val disableAutoPayment = manager.showDisableAutoPaymentDialog().test()
        val update = manager.showCriticalUpdateDialog().test()

        manager.detach(activity)

        disableAutoPayment.assertError(DialogManager.CanceledThrowable::class.java)
        update.assertError(DialogManager.CanceledThrowable::class.java)
        // After detach a new request must still fail, but with an error other than
        // CanceledThrowable, so a refused dialog can be told apart from a cancelled one.
        manager.showSkipDialog().test().assertError { it !is DialogManager.CanceledThrowable }
    }
}
