/*
 * Presenter for a parental-control password screen. On bind it subscribes to the manager's
 * password stream, keeps any non-empty value and tells the view whether a password exists.
 * saveNewPassword checks the form against that kept value, then stores the new password and closes
 * the view. currentPassword is shared state: it is reset on each bind and filled only by the
 * subscription. Unbinding disposes subscriptions and drops the view.
 */
package com.lorranix.ngtv.ui.homemenu.parental

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.lorranix.core.util.StringUtils
import com.lorranix.ngtv.common.ContentActionContract
import ua.undernet.tv.R

class SettingParentalControlPresenter(private val parentalControlManager: ContentActionContract.ContentActions) :
    SettingParentalControlContract.Presenter() {

    /**
     * Stays null until the stream emits a non-empty value; once set, saving requires the matching
     * old password.
     */
    private var currentPassword: String? = null

    override fun onBindView(view: SettingParentalControlContract.View) {
        // Clears state from any earlier bind before subscribing again.
        currentPassword = null
        dispose()
        init()
    }

    private fun init() {
        val disposable = parentalControlManager
            .observePassword()
            .subscribe { s ->
                if (s != null && "" != s) {
                    currentPassword = s
                    view?.showPasswordExists()
                } else {
                    view?.showNoPassword()
                }
            }
        // Registered so that dispose() in unbindView or the next bind ends it.
        addDisposable(disposable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun unbindView() {
        log("unbind()")
        dispose()
        view = null
    }

    override fun saveNewPassword(oldPassword: String, newPassword: String, confirmPassword: String) {
        // With no view there is nothing to report to, so nothing is checked or saved.
        if (view == null) {
            return
        }

        // The old password only has to be checked when one is already set
        var canSave = true
        if (!StringUtils.isEmpty(currentPassword)) {
            if (StringUtils.isEmpty(oldPassword)) {
                canSave = false
                view?.showError(R.string.error_enter_old_password)
            } else {
                if (!parentalControlManager.checkPassword(oldPassword)) {
                    canSave = false
                    view?.showError(R.string.error_invalid_old_password)
                }

            }
        }
        // Only the first failing check shows an error: an empty new password with a mismatched
        // confirmation reports only the empty new password.
        if (canSave) {
            if (StringUtils.isEmpty(newPassword)) {
                canSave = false
                view?.showSameNewPasswordError(R.string.error_enter_same_new_password)
            } else if (StringUtils.isEmpty(confirmPassword)) {
                canSave = false
                view?.showConfirmError(R.string.error_confirm_new_password)
            } else if (newPassword != confirmPassword) {
                canSave = false
                view?.showConfirmError(R.string.error_confirm_password)
            }
        }

        if (canSave) {
            parentalControlManager.setPassword(newPassword)
            view?.showPasswordChanged()
            view?.close()
        }
    }
}
