/*
 * A dialog that asks for, or sets, the parental password. onCreate injects the presenter.
 * onCreateView finds the fields and wires OK, Cancel and the Enter key. onViewCreated gives the
 * presenter the request type and channel name from the arguments before binding, so it has them
 * when it picks a mode. The presenter then calls showNewPasswordInput or showPasswordInput, and
 * newPasswordInput records which one ran so enter sends the right fields. Errors, success and
 * close come back as view calls, and onDestroyView unbinds.
 */
package com.lorranix.ngtv.ui.parentalcontrol

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.lorranix.core.extensions.onEditorActionEnter
import com.lorranix.ngtv.App
import com.lorranix.ngtv.common.ContentActionContract.ContentActions.RequestType
import com.lorranix.ngtv.domain.dialog.MessageToaster
import ua.undernet.tv.R
import javax.inject.Inject

/**
 * The parental password dialog the controller shows for a request (arguments "requestType" and
 * "channelName"): a new password and its confirmation while none is set, else the password.
 * Leaving it any way answers a request still waiting with false.
 */
class ParentalDialogFragment : DialogFragment(), ParentalPasswordContract.ParentalPasswordView {

    @Inject
    lateinit var presenter: ParentalPasswordContract.ParentalPasswordPresenter

    private lateinit var tvTitle: TextView
    private lateinit var etPassword: EditText
    private lateinit var etNewPassword: EditText
    private lateinit var etConfirmPassword: EditText
    /**
     * Set by whichever show*Input ran last; enter reads it to choose between the new-password pair
     * and the single password. It stays false until the presenter picks a mode.
     */
    private var newPasswordInput = false

    override fun onCreate(savedInstanceState: Bundle?) {
        (activity.application as App).appComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_parental_password, container, false)
        tvTitle = view.findViewById(R.id.dialog_parental_tv_title)
        etPassword = view.findViewById(R.id.dialog_parental_et_password)
        etNewPassword = view.findViewById(R.id.dialog_parental_et_new_password)
        etConfirmPassword = view.findViewById(R.id.dialog_parental_et_confirm_password)
        view.findViewById<Button>(R.id.dialog_parental_btn_ok).setOnClickListener { enter() }
        // Cancel dismisses with state loss allowed, so it works even after the activity has saved
        // its state.
        view.findViewById<Button>(R.id.dialog_parental_btn_cancel).setOnClickListener { dismissAllowingStateLoss() }
        // In each mode the last visible field submits on Enter, the same as OK; the new-password
        // field has no such hook.
        etPassword.onEditorActionEnter { enter() }
        etConfirmPassword.onEditorActionEnter { enter() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments must hold a RequestType under requestType. The channel name may be absent,
        // and showPasswordInput then shows it blank.
        presenter.setRequestType(arguments.getSerializable(ARG_REQUEST_TYPE) as RequestType)
        presenter.setChannelName(arguments.getString(ARG_CHANNEL_NAME))
        // Bound last, so the presenter already has the request type and channel name when it
        // chooses a mode.
        presenter.bindView(this)
    }

    override fun onDestroyView() {
        presenter.unBindView()
        super.onDestroyView()
    }

    private fun enter() {
        if (newPasswordInput) {
            presenter.onEnterNewPassword(etNewPassword.text.toString(), etConfirmPassword.text.toString())
        } else {
            presenter.onEnterPassword(etPassword.text.toString())
        }
    }

    /**
     * Used while no password is set: hides the single field, shows the new-password pair and
     * focuses its first field.
     */
    override fun showNewPasswordInput() {
        newPasswordInput = true
        tvTitle.setText(R.string.enter_new_parent_control_password)
        etPassword.visibility = View.GONE
        etNewPassword.visibility = View.VISIBLE
        etConfirmPassword.visibility = View.VISIBLE
        etNewPassword.requestFocus()
    }

    override fun showPasswordInput(title: Int, channelName: String?) {
        newPasswordInput = false
        // title is a format resource whose first slot takes the channel name; a null name leaves
        // the slot blank.
        tvTitle.text = getString(title, channelName.orEmpty())
        etPassword.visibility = View.VISIBLE
        etNewPassword.visibility = View.GONE
        etConfirmPassword.visibility = View.GONE
        etPassword.requestFocus()
    }

    override fun showNewPasswordError(error: Int) {
        etNewPassword.error = getString(error)
    }

    override fun showConfirmPasswordError(error: Int) {
        etConfirmPassword.error = getString(error)
    }

    override fun showPasswordError(error: Int) {
        // A wrong password is wiped as the error is shown, so it is typed afresh; the new-password
        // errors keep what was typed.
        etPassword.error = getString(error)
        etPassword.text = null
    }

    override fun onNewPasswordSaved() {
        MessageToaster.handleEvent("NEW_PASSWORD_SAVED")
    }

    override fun onSuccess() {
        // Blanks all three fields and their errors; dismissal comes separately through close.
        for (field in listOf(etPassword, etNewPassword, etConfirmPassword)) {
            field.text = null
            field.error = null
        }
    }

    override fun close() {
        // dismissAllowingStateLoss lets the presenter close the dialog even after the activity's
        // state has been saved.
        dismissAllowingStateLoss()
    }

    private companion object {
        const val ARG_REQUEST_TYPE = "requestType"
        const val ARG_CHANNEL_NAME = "channelName"
    }
}
