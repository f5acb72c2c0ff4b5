/*
 * Drives DeviceExpandAdapter inside a real RecyclerView in a Robolectric activity and checks what
 * a remote-control user gets after opening the first row. The listener records only unbind calls.
 * The final assertion therefore shows which device the control to the right of the focused one
 * acted on.
 */
package com.lorranix.ngtv.ui.homemenu.devicelist

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.lorranix.mapper.Device
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ua.undernet.tv.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceExpandAdapterTest {

    @Test
    fun anOpenedRowHandsTheRemoteItsButtonsAndShowsTheAccountsComment() {
        // Out of touch mode, requestFocus behaves as it does on a D-pad device, so the focus
        // checks below match remote navigation.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        val unbound = mutableListOf<Device>()
        val adapter = DeviceExpandAdapter(object : DeviceExpandAdapter.DeviceActionListener {
            override fun onSaveComment(device: Device, comment: String) = Unit
            override fun onUnbind(device: Device) { unbound.add(device) }
        })
        val controller = Robolectric.buildActivity(Activity::class.java)
        // The theme is set before setup so that views inflated by the adapter can resolve the app
        // theme's attributes.
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        adapter.setDevices(listOf(Device(1, "UB1001", comment = "Living room"), Device(2, "MOBILE-1")))
        // Advancing the main looper runs the posted layout pass, so both rows are bound before
        // getChildAt(0) is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        list.getChildAt(0).apply { requestFocus() }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // Opening the row is expected to move focus onto the row's edit-comment button.
        val edit = list.findFocus()
        assertEquals(R.id.item_device_expand_btn_edit_comment, edit.id)
        assertEquals("Living room", list.getChildAt(0).findViewById<EditText>(R.id.item_device_expand_et_comment).text.toString())
        // Moving right from the edit button and clicking must report device 1, the opened row, to
        // onUnbind.
        edit.focusSearch(View.FOCUS_RIGHT).performClick()
        assertEquals(listOf(1), unbound.map { it.id })
    }
}
