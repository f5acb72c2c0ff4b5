package com.lorranix.omegatv.auth.ui.b2c.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.android.ResourceProvider
import com.lorranix.core.exceptions.CanceledException
import com.lorranix.data.transform.mapper.error.ApiException
import com.lorranix.domain.PhoneAuthMethod
import com.lorranix.domain.usecases.GetDeviceActivationCodeUseCase
import com.lorranix.domain.usecases.GetUserInfoUseCase
import com.lorranix.mapper.User
import com.lorranix.omegatv.auth.domain.Authenticator
import com.lorranix.omegatv.auth.ui.R
import com.lorranix.omegatv.auth.ui.ResultDispatcher
import com.lorranix.omegatv.auth.ui.b2c.DialogBundle
import com.lorranix.omegatv.auth.ui.b2c.changetariff.InfoChangeTariffViewModel
import com.lorranix.omegatv.auth.ui.b2c.changetariff.WarningType
import com.lorranix.omegatv.auth.ui.base.BaseViewModel
import com.lorranix.omegatv.auth.ui.base.SingleLiveEvent
import com.lorranix.omegatv.auth.ui.base.ViewCommand
import com.lorranix.omegatv.auth.ui.config.EventTracker
import com.lorranix.omegatv.auth.ui.prefs.PreferencesHelper
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject

/**
 * Phone sign-in in two steps. The phone step asks the B2C server to send a code to the number;
 * the code step sends the code back, which saves the account's session, and then signs the device
 * in with the operator. With an account session already kept (a later start, or back from the
 * tariff screen) the screen signs the device in at once. The account's state then decides: the
 * session made is handed to the dispatcher, or the tariff screen opens with its warning.
 *
 * A number the mask has not filled, or a code that is not a number, is refused on the spot. A
 * refusal of the server shows its message under the field; any other failure shows a dialog with
 * a retry.
 */
class LoginViewModel @Inject constructor(
    private val phoneAuthMethod: PhoneAuthMethod,
    private val getDeviceActivationCodeUseCase: GetDeviceActivationCodeUseCase,
    private val getUserInfoUseCase: GetUserInfoUseCase,
    private val authenticator: Authenticator,
    private val schedulerProvider: SchedulerProvider,
    private val resourceProvider: ResourceProvider,
    private val preferencesHelper: PreferencesHelper,
    private val eventTracker: EventTracker
) : BaseViewModel() {

    private lateinit var resultDispatcher: ResultDispatcher

    private val dialogBundle = SingleLiveEvent<DialogBundle>()
    private val phoneVisible = MutableLiveData(true)
    private val codeVisible = MutableLiveData(false)
    private val progressVisible = MutableLiveData(false)
    private val phoneError = MutableLiveData<String>()
    private val codeError = MutableLiveData<String>()

    private var phone = ""

    fun dialogBundle(): LiveData<DialogBundle> = dialogBundle

    fun phoneVisible(): LiveData<Boolean> = phoneVisible

    fun codeVisible(): LiveData<Boolean> = codeVisible

    fun progressVisible(): LiveData<Boolean> = progressVisible

    fun phoneError(): LiveData<String> = phoneError

    fun codeError(): LiveData<String> = codeError

    /**
     * The number the code was sent to, as the code step shows it.
     */
    fun phoneNumber(): String = if (phone.isEmpty()) "" else "+$phone"

    fun bindDispatcher(dispatcher: ResultDispatcher) {
        resultDispatcher = dispatcher
    }

    fun onStart() {
        eventTracker.trackEvent(EVENT_LOGIN_OPENED)
        if (progressVisible.value != true && phoneAuthMethod.hasSession()) signIn()
    }

    /**
     * phone is the full number with the country code ("380" and nine digits); isCompleted tells
     * whether the mask was filled.
     */
    fun login(phone: String, isCompleted: Boolean) {
        if (!isCompleted) {
            phoneError.value = resourceProvider.getString(R.string.login_error_phone_incomplete)
            return
        }
        progressVisible.value = true
        addDisposable(
            phoneAuthMethod.login(phone.toLong())
                .observeOn(schedulerProvider.ui())
                .subscribeBy(
                    onComplete = {
                        progressVisible.value = false
                        this.phone = phone
                        phoneVisible.value = false
                        codeVisible.value = true
                    },
                    onError = { error ->
                        progressVisible.value = false
                        showError(error, phoneError) { login(phone, isCompleted) }
                    }
                )
        )
    }

    fun sendCode(code: String) {
        val number = code.trim().toIntOrNull()
        if (number == null) {
            codeError.value = resourceProvider.getString(R.string.login_error_code_empty)
            return
        }
        progressVisible.value = true
        addDisposable(
            phoneAuthMethod.sendCode(number)
                .observeOn(schedulerProvider.ui())
                .subscribeBy(
                    onComplete = { signIn() },
                    onError = { error ->
                        progressVisible.value = false
                        showError(error, codeError) { sendCode(code) }
                    }
                )
        )
    }

    /**
     * Back to the phone step, to ask for a code for another number.
     */
    fun onBackClick() {
        showPhoneStep()
    }

    fun onBackPressed() {
        if (codeVisible.value == true) {
            showPhoneStep()
        } else {
            sendCommand(ViewCommand.NavigateUp)
        }
    }

    private fun signIn() {
        progressVisible.value = true
        addDisposable(
            authenticator.authenticate()
                .flatMap { session -> getUserInfoUseCase.getUserInfo().map { Pair(session, warningFor(it)) } }
                .observeOn(schedulerProvider.ui())
                .subscribeBy(
                    onSuccess = { (session, warning) ->
                        progressVisible.value = false
                        if (warning == WarningType.NONE) {
                            eventTracker.trackEvent(EVENT_LOGIN_SUCCESS)
                            resultDispatcher.dispatchSuccess(session)
                        } else {
                            showPhoneStep()
                            sendCommand(ViewCommand.NavigateTo(LoginFragmentDirections.actionLoginFragmentToInfoChangeTariffFragment(
                                warning.name, authenticator.deviceUniq().orEmpty())))
                        }
                    },
                    onError = { error ->
                        log("signIn [onError] : $error")
                        progressVisible.value = false
                        showDialog(error.message ?: resourceProvider.getString(R.string.auth_error_general)) { signIn() }
                    }
                )
        )
    }

    /**
     * While its tariff is active the account may hold the Premium number of devices, once it has
     * run out the base one; more, or this box not among them, is a device-limit warning. A tariff
     * run out that no change to the base one has noted yet is told of.
     */
    private fun warningFor(user: User): WarningType {
        val allowed = if (user.isActive) user.tariff.maxDevicesPremium else InfoChangeTariffViewModel.MAX_DEVICE_IN_BASE
        return when {
            user.devices.size > allowed || !user.hasDevice(authenticator.deviceUniq().orEmpty()) ->
                if (user.isActive) WarningType.MAX_DEVICE_PREMIUM else WarningType.MAX_DEVICE_BASE
            user.isBlocked && !preferencesHelper.isTariffChangeNoted() -> WarningType.CHANGE_TARIFF
            else -> WarningType.NONE
        }
    }

    private fun showPhoneStep() {
        codeVisible.value = false
        phoneVisible.value = true
    }

    private fun showError(error: Throwable, fieldError: MutableLiveData<String>, retry: () -> Unit) {
        log("showError : $error")
        if (error is ApiException) {
            fieldError.value = error.message?.takeIf { it.isNotBlank() }
                ?: resourceProvider.getString(R.string.auth_error_general)
        } else {
            showDialog(resourceProvider.getString(R.string.auth_error_no_connection), retry)
        }
    }

    /**
     * Retry runs the failed step again; leaving the dialog with Back ends the sign-in.
     */
    private fun showDialog(message: String, retry: () -> Unit) {
        dialogBundle.value = DialogBundle(
            message = message,
            showSupportInfo = true,
            showRetry = true,
            primaryButton = Pair(resourceProvider.getString(R.string.login_retry), retry),
            secondaryButton = Pair(resourceProvider.getString(R.string.cancel)) {
                resultDispatcher.dispatchError(CanceledException())
            }
        )
    }

    private companion object {
        const val EVENT_LOGIN_OPENED = "login_opened"
        const val EVENT_LOGIN_SUCCESS = "login_success"
    }
}
