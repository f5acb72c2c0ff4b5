/*
 * Exercises the parental-control flow with the real ParentalControlController over an in-memory
 * account. It drives SettingParentalControlPresenter and ParentalPasswordPresenter against fake
 * views. Both fake views append to one shared told list, so each test can assert the exact order
 * of prompts, errors and closes across the settings screen and the pin dialog. In these tests, a
 * play request for a locked or blocked channel stays without a value until a correct pin yields
 * true or unbinding the dialog yields false.
 */
package com.lorranix.ngtv.ui.parentalcontrol

import android.app.Activity
import android.app.Application
import com.google.gson.Gson
import com.lorranix.core.util.StringUtils
import com.lorranix.ngtv.AppConfig
import com.lorranix.ngtv.common.ContentActionContract.ContentActions.RequestType
import com.lorranix.ngtv.common.SettingsContract2
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.data.prefs.SharedPrefManager
import com.lorranix.ngtv.domain.analytics.AppAnalytics
import com.lorranix.ngtv.domain.dialog.ParentalControlController
import com.lorranix.ngtv.ui.homemenu.parental.SettingParentalControlContract
import com.lorranix.ngtv.ui.homemenu.parental.SettingParentalControlPresenter
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ua.undernet.tv.R

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ParentalControlTest {

    private class MemoryAccount : SettingsContract2.AccountSettings {
        /**
         * A BehaviorSubject created with a default always holds a value, which getParentalPassword
         * reads. An empty string is reported as null, so the account starts without a password.
         */
        val stored = BehaviorSubject.createDefault("")
        override fun getParentalPassword(): String? = stored.value!!.ifEmpty { null }
        override fun setParentalPassword(password: String) = stored.onNext(password)
        override fun observeParentalPassword(): Observable<String> = stored
    }

    /** What the views were told, in order. */
    private val told = mutableListOf<Any>()

    private val settingsView = object : SettingParentalControlContract.View {
        override fun showPasswordExists() { told.add("exists") }
        override fun showNoPassword() { told.add("none") }
        override fun showError(error: Int) { told.add(error) }
        override fun showSameNewPasswordError(error: Int) { told.add(error) }
        override fun showConfirmError(error: Int) { told.add(error) }
        override fun showPasswordChanged() { told.add("changed") }
        override fun close() { told.add("closed") }
    }

    private val dialogView = object : ParentalPasswordContract.ParentalPasswordView {
        override fun showNewPasswordInput() { told.add("new") }
        override fun showPasswordInput(title: Int, channelName: String?) { told.add(title) }
        override fun showNewPasswordError(error: Int) { told.add(error) }
        override fun showConfirmPasswordError(error: Int) { told.add(error) }
        override fun showPasswordError(error: Int) { told.add(error) }
        override fun onNewPasswordSaved() { told.add("saved") }
        override fun onSuccess() { told.add("success") }
        override fun close() { told.add("closed") }
    }

    private val account = MemoryAccount()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test object for each test, so the controller, the account and told all
     * start fresh every time.
     */
    private val controller = ParentalControlController(
        account, AppAnalytics(app, SharedPrefManager.getInstance(app), "", AppConfig(false, false, false, false))
    )
    /** An adult channel as the playlist marks it, and a channel the user blocked. */
    private val locked = Gson().fromJson("""{"id":6,"name":"Night","locked":true}""", ChannelItem::class.java)
    private val blocked = ChannelItem().apply { name = "News"; isBlocked = true }

    /** The presenter of the dialog the controller opened, bound as the dialog binds it. */
    private fun dialog(type: RequestType) = ParentalPasswordPresenter(controller).apply {
        // The first prompt recorded for a dialog appears when this helper runs, before any pin is
        // entered.
        setRequestType(type)
        setChannelName(locked.name)
        bindView(dialogView)
    }

    @Test
    fun changingThePasswordAsksTheOldOneRejectsEmptyAndMismatchedAndStoresItEncoded() {
        val presenter = SettingParentalControlPresenter(controller).apply { bindView(settingsView) }
        // With no password stored, told first gets "none". An empty pair is then rejected with the
        // same-new error and a mismatched pair with the confirm error, and only the third call
        // saves.
        presenter.saveNewPassword("", "", "")
        presenter.saveNewPassword("", "1234", "4321")
        presenter.saveNewPassword("", "1234", "1234")
        // The account holds the encoded form, not the plain pin.
        assertEquals(StringUtils.encode("1234"), account.stored.value)

        // Once a password exists, an empty old pin is refused with error_enter_old_password and a
        // wrong one with error_invalid_old_password. Only the call with the old 1234 stores 5678.
        presenter.saveNewPassword("", "5678", "5678")
        presenter.saveNewPassword("0000", "5678", "5678")
        presenter.saveNewPassword("1234", "5678", "5678")

        assertEquals(StringUtils.encode("5678"), account.stored.value)
        // Each successful save is reported as exists, changed, closed, in that order.
        assertEquals(
            listOf(
                "none", R.string.error_enter_same_new_password, R.string.error_confirm_password, "exists", "changed", "closed",
                R.string.error_enter_old_password, R.string.error_invalid_old_password, "exists", "changed", "closed"
            ), told
        )
    }

    @Test
    fun anAdultOrBlockedChannelWaitsForTheRightPinAndAConfirmedPlaySkipsTheDialogUntilClose() {
        // The pin is set and an activity is bound before any request. Dialogs are then built by
        // hand through dialog().
        controller.setPassword("1234")
        controller.bind(Robolectric.buildActivity(Activity::class.java).setup().get())
        // A channel with no flags plays at once, with no prompt recorded.
        controller.requestPlay(ChannelItem()).test().assertValue(true)

        val play = controller.requestPlay(locked).test()
        // The dialog is built after requestPlay, so its presenter attaches while the controller
        // has a request pending.
        val pin = dialog(RequestType.Play)
        pin.onEnterPassword("0000")
        // A wrong pin records error_incorrect_password and leaves the request open.
        play.assertNoValues()
        pin.onEnterPassword("1234")
        play.assertValue(true)
        // Right after a confirmed play, the same channel is allowed again with no dialog, and told
        // gains no new prompt.
        controller.requestPlay(locked).test().assertValue(true)

        // After close, a blocked channel needs the pin again, and the new dialog prompts once
        // more.
        controller.close()
        val again = controller.requestPlay(blocked).test()
        again.assertNoValues()
        // Unbinding the dialog without any pin ends the waiting request with false.
        dialog(RequestType.Play).unBindView()
        again.assertValue(false)
        assertEquals(
            listOf(
                R.string.enter_parent_control_password_to_play_channel, R.string.error_incorrect_password, "success", "closed",
                R.string.enter_parent_control_password_to_play_channel
            ), told
        )
    }

    @Test
    fun withNoPasswordTheDialogSetsOneFirstAndThenAsksForIt() {
        // There is no setPassword call here, so the account is still empty when the locked channel
        // is requested.
        controller.bind(Robolectric.buildActivity(Activity::class.java).setup().get())
        val play = controller.requestPlay(locked).test()
        val pin = dialog(RequestType.Play)
        // A confirmation that differs from the new pin is rejected with error_confirm_password.
        pin.onEnterNewPassword("1234", "12")
        pin.onEnterNewPassword("1234", "1234")

        // Saving the new pin switches the dialog to the play prompt and reports saved and success,
        // but the play request still has no value at this point.
        play.assertNoValues()
        assertEquals(StringUtils.encode("1234"), account.stored.value)
        assertEquals(
            listOf("new", R.string.error_confirm_password, R.string.enter_parent_control_password_to_play_channel, "saved", "success"),
            told
        )
    }
}
