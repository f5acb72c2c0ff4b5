/*
 * A settings page where the user sets or changes the parental password. The presenter is injected
 * in onCreate. Once the view exists, the presenter is added as a lifecycle observer and given this
 * fragment as its view. The save button hands the three typed texts to the presenter. Its answers
 * come back as calls to the view methods: show or hide the old-password field, mark an error under
 * one field, announce the save, or close to blank the form. release unbinds the presenter.
 */
package com.lorranix.ngtv.ui.homemenu.parental

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import butterknife.BindView
import com.lorranix.ngtv.App
import com.lorranix.ngtv.domain.dialog.MessageToaster
import com.lorranix.ngtv.ui.homemenu.BaseContentFragment
import ua.undernet.tv.R
import javax.inject.Inject

/**
 * Sets or changes the parental password: the old one (asked while one is set), the new one and
 * its confirmation.
 */
class SettingParentalControlFragment : BaseContentFragment(), SettingParentalControlContract.View {

    @BindView(R.id.fragment_parental_control_et_old_password)
    internal lateinit var etOldPassword: EditText

    @BindView(R.id.fragment_parental_control_et_new_password)
    internal lateinit var etNewPassword: EditText

    @BindView(R.id.fragment_parental_control_et_confirm_password)
    internal lateinit var etConfirmPassword: EditText

    @BindView(R.id.fragment_parental_control_btn_save)
    internal lateinit var btnSave: Button

    @Inject
    lateinit var presenter: SettingParentalControlContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so presenter is set before onViewCreated uses it.
        // With no activity attached, let skips injection altogether.
        activity?.application?.let { (it as App).appComponent.inject(this) }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateAndBindView(inflater, container, savedInstanceState, R.layout.fragment_setting_parental_control)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The observer is added before bindView, so the presenter already follows this fragment's
        // lifecycle when it receives the view.
        lifecycle.addObserver(presenter)
        presenter.bindView(this)
    }

    override fun setupViews() {
        // The texts are read at click time and passed as typed, blank fields included; the
        // fragment itself does no checking.
        btnSave.setOnClickListener {
            presenter.saveNewPassword(
                etOldPassword.text.toString(),
                etNewPassword.text.toString(),
                etConfirmPassword.text.toString()
            )
        }
    }

    override fun goBack() = false

    /**
     * Focus goes to the old-password field while showPasswordExists has made it visible, otherwise
     * to the new-password field.
     */
    override fun requestFocus() {
        (if (etOldPassword.visibility == View.VISIBLE) etOldPassword else etNewPassword).requestFocus()
    }

    override fun release() {
        presenter.unbindView()
    }

    override fun showPasswordExists() {
        etOldPassword.visibility = View.VISIBLE
    }

    override fun showNoPassword() {
        etOldPassword.visibility = View.GONE
    }

    /**
     * Errors arrive as string resource ids and are resolved here. showError marks the old-password
     * field; the two methods below mark the new and confirm fields.
     */
    override fun showError(error: Int) {
        etOldPassword.error = getString(error)
    }

    override fun showSameNewPasswordError(error: Int) {
        etNewPassword.error = getString(error)
    }

    override fun showConfirmError(error: Int) {
        etConfirmPassword.error = getString(error)
    }

    override fun showPasswordChanged() {
        MessageToaster.handleEvent("NEW_PASSWORD_SAVED")
    }

    /**
     * Empties all three fields and removes their error marks so the form starts blank next time.
     * The old-password field keeps whatever visibility it had.
     */
    override fun close() {
        for (field in listOf(etOldPassword, etNewPassword, etConfirmPassword)) {
            field.text = null
            field.error = null
        }
    }
}
