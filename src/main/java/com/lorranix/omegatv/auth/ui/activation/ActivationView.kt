package com.lorranix.omegatv.auth.ui.activation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorranix.common.SchedulerProvider
import com.lorranix.omegatv.auth.domain.Authenticator
import com.lorranix.omegatv.auth.ui.AuthPresenter
import com.lorranix.omegatv.auth.ui.ResultDispatcher
import com.lorranix.omegatv.auth.ui.base.BaseViewModel
import com.lorranix.omegatv.auth.ui.config.EventTracker
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject

/**
 * The activation screen's view model: signs the device in with the operator. A refusal (device not
 * activated yet) shows why and the device's number to give the operator; the user can try again.
 */
class ActivationView @Inject constructor(
    private val authenticator: Authenticator,
    private val authPresenter: AuthPresenter,
    private val schedulerProvider: SchedulerProvider,
    private val eventTracker: EventTracker
) : BaseViewModel() {

    lateinit var resultDispatcher: ResultDispatcher

    private val progressVisible = MutableLiveData(false)
    private val errorMessage = MutableLiveData<String?>()
    private val deviceUniq = MutableLiveData<String?>()

    fun progressVisible(): LiveData<Boolean> = progressVisible

    /** Null while no error is shown. */
    fun errorMessage(): LiveData<String?> = errorMessage

    fun deviceUniq(): LiveData<String?> = deviceUniq

    fun activate() {
        if (progressVisible.value == true) return
        progressVisible.value = true
        errorMessage.value = null
        addDisposable(
            authenticator.authenticate()
                .observeOn(schedulerProvider.ui())
                .subscribeBy(
                    onSuccess = { session ->
                        progressVisible.value = false
                        eventTracker.trackEvent(EVENT_ACTIVATED)
                        resultDispatcher.dispatchSuccess(session)
                    },
                    onError = { error ->
                        log("activate [onError] : $error")
                        progressVisible.value = false
                        deviceUniq.value = authPresenter.deviceUniq()
                        errorMessage.value = authPresenter.errorMessage(error)
                    }
                )
        )
    }

    private companion object {
        const val EVENT_ACTIVATED = "device_activated"
    }
}
