package com.lorranix.ngdialogs

import android.app.Activity
import android.app.Application
import android.view.KeyEvent
import android.os.Looper
import android.widget.Button
import androidx.test.platform.app.InstrumentationRegistry
import com.lorranix.ngdialogs.callbacks.onCancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NGDialogTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun NGDialog.press(keyCode: Int) {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theFocusedButtonRunsItsLambdaAndBackCancels() {
        val clicks = mutableListOf<String>()
        var cancelled = 0
        val dialog = NGDialog(activity)
            .setMessage(text = "Leave?")
            .positiveButton(text = "Yes") { clicks.add("yes") }
            .negativeButton(text = "No") { clicks.add("no") }
            .setButtonType(ButtonType.POSITIVE)
            .onCancel { cancelled++ }
        // A TV remote works the screen out of touch mode, where buttons take the focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Yes", (dialog.currentFocus as Button).text)
        dialog.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(listOf("yes"), clicks)
        assertTrue(dialog.isShowing)

        dialog.press(KeyEvent.KEYCODE_BACK)
        assertEquals(1, cancelled)
        assertFalse(dialog.isShowing)
        assertEquals(listOf("yes"), clicks)
    }
}
