package com.lorranix.ngtv.ui.parentalcontrol

import androidx.annotation.StringRes
import com.lorranix.ngtv.common.ContentActionContract.ContentActions.RequestType

interface ParentalPasswordContract {

    /**
     * The parental dialog's logic: with no password stored it asks for a new one, else for the
     * password, and answers the waiting request.
     */
    interface ParentalPasswordPresenter {
        fun bindView(parentalPasswordView: ParentalPasswordView)

        fun setRequestType(requestType: RequestType)

        fun setChannelName(channelName: String?)

        fun unBindView()

        fun onEnterNewPassword(newPassword: String?, newPasswordConfirm: String?)

        fun onEnterPassword(password: String?)
    }

    interface ParentalPasswordView {
        fun showNewPasswordInput()

        fun showPasswordInput(@StringRes title: Int, channelName: String?)

        fun showNewPasswordError(@StringRes error: Int)

        fun showConfirmPasswordError(@StringRes error: Int)

        fun showPasswordError(@StringRes error: Int)

        fun onNewPasswordSaved()

        fun onSuccess()

        fun close()
    }
}
