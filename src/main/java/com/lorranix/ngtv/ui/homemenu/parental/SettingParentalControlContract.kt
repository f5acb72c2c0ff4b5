/*
 * Defines the view calls of the parental password screen and a base presenter that keeps the bound
 * view, a shared CompositeDisposable and a logger. Subclasses supply unbindView and
 * saveNewPassword.
 */
package com.lorranix.ngtv.ui.homemenu.parental

import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleObserver
import com.lorranix.ngtv.domain.dialog.logging.AppLog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

interface SettingParentalControlContract {

    /**
     * The parental password form: the old password is asked only while one is set.
     */
    interface View {
        fun showPasswordExists()

        fun showNoPassword()

        fun showError(@StringRes error: Int)

        fun showSameNewPasswordError(@StringRes error: Int)

        fun showConfirmError(@StringRes error: Int)

        fun showPasswordChanged()

        fun close()
    }

    /**
     * Holds the view from bindView until unbindView, and the subscriptions made for it.
     */
    abstract class Presenter : LifecycleObserver {
        var view: View? = null

        private val disposables = CompositeDisposable()

        fun bindView(view: View) {
            this.view = view
            // view is set before the hook, so onBindView can already reach it through the view
            // property.
            onBindView(view)
        }

        open fun onBindView(view: View) {
        }

        fun addDisposable(disposable: Disposable) {
            disposables.add(disposable)
        }

        fun dispose() {
            // clear disposes what was added but keeps the container open, so the presenter can
            // subscribe again afterwards.
            disposables.clear()
        }

        fun log(message: String) {
            // The tag is the runtime class's simple name, so logs name the subclass.
            AppLog.log(javaClass.simpleName, message)
        }

        abstract fun unbindView()

        abstract fun saveNewPassword(oldPassword: String, newPassword: String, confirmPassword: String)
    }
}
