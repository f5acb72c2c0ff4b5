/*
 * Logs the user out through the use case and, when it completes, invalidates the current session
 * on the UI scheduler. An error is only logged, so a failed logout leaves the session valid. The
 * subscription is registered through addDisposable.
 */
package com.lorranix.ngtv.ui.homemenu.profile

import com.lorranix.common.SchedulerProvider
import com.lorranix.core.SessionManager
import com.lorranix.omegatv.auth.ui.base.BaseViewModel
import com.lorranix.domain.usecases.LogOutUseCase
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject

class ProfileViewModel @Inject constructor(
    private val logOutUseCase: LogOutUseCase,
    private val sessionManager: SessionManager,
    private val schedulerProvider: SchedulerProvider
) : BaseViewModel() {

    fun logOut() {
        addDisposable(logOutUseCase.logOut()
            .observeOn(schedulerProvider.ui())
            .subscribeBy(onComplete = {
                sessionManager.invalidateCurrentSession()
            }, onError = { log("logOut [onError] : $it") })
        )
    }
}
