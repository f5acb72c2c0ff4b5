/*
 * Runs a two-step phone login screen: first a phone number typed through an input mask, then a
 * confirmation code. The fragment only renders state and forwards input. LoginViewModel decides
 * which step is visible and publishes errors, progress and dialogs through the observed streams;
 * it also receives the login, sendCode and back calls. Every edit of the masked field updates
 * pairPhoneAndFilledMask, and both the login button and the keyboard enter action read that pair.
 * The view model gets the host activity as a ResultDispatcher in onActivityCreated, and the
 * fragment forwards its own onStart to it.
 */
package com.lorranix.omegatv.auth.ui.b2c.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import com.lorranix.core.extensions.onEditorActionEnter
import com.lorranix.core.utils.KeyboardUtils
import com.lorranix.ngdialogs.NGDialog
import com.lorranix.omegatv.auth.ui.R
import com.lorranix.omegatv.auth.ui.ResultDispatcher
import com.lorranix.omegatv.auth.ui.b2c.DialogBundle
import com.lorranix.omegatv.auth.ui.b2c.show
import com.lorranix.omegatv.auth.ui.base.BaseFragment
import com.redmadrobot.inputmask.MaskedTextChangedListener.Companion.installOn
import com.redmadrobot.inputmask.MaskedTextChangedListener.ValueListener
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy.PREFIX
import timber.log.Timber
import javax.inject.Inject

class LoginFragment : BaseFragment<LoginViewModel>() {

    /**
     * Holds the last dialog shown so onStop can dismiss it; each new dialog replaces the
     * reference, so only the latest one is dismissed.
     */
    private var errorDialog: NGDialog? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Only bracketed groups are user digits; "+38 (0" and the separators are literal. Typing
     * 501234567 shows "+38 (050) 123-45-67" and extracts "501234567".
     */
    private val MASK_PHONE = "+38 (0[00]) [000]-[00]-[00]"
    /**
     * Prepended to the extracted digits, which puts back the literal 0 the mask drops: "380" +
     * "501234567" gives "380501234567".
     */
    private val PREFIX_UA = "380"

    /**
     * Uses the injected factory, so injection must happen before the base class asks for the view
     * model, or the lateinit access throws.
     */
    override fun initializeViewModel(): LoginViewModel = ViewModelProvider(this, viewModelFactory).get(LoginViewModel::class.java)

    // Full phone number with the country prefix and whether the mask is completely filled
    private var pairPhoneAndFilledMask = Pair("", false)

    override fun getLayoutId(): Int {
        return R.layout.fragment_phone_login
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Passing this fragment as lifecycle owner keeps the callback active only while the
        // fragment is started; back presses then go to the view model instead of the activity.
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.onBackPressed()
                }
            }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)



        viewModel.dialogBundle().observe(this.viewLifecycleOwner, Observer { dialogBundle ->
            showErrorDialog(dialogBundle)
        })

        // Shows or hides the code step's controls and fills in the number being confirmed. When
        // the step appears, the field is focused and cleared so a previous attempt's code is not
        // left behind.
        viewModel.codeVisible().observe(viewLifecycleOwner, Observer { visible ->
            requireView().findViewById<LinearLayout>(R.id.containerCode).visibility = if (visible) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.btnBack).visibility = if (visible) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.tvConfirmPhone).visibility = if (visible) View.VISIBLE else View.GONE
            requireView().findViewById<View>(R.id.btnBack).visibility = if (visible) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.tvNumberPhone).text = viewModel.phoneNumber()

            if(visible){
                requireView().findViewById<AppCompatEditText>(R.id.et_code).requestFocus()
                requireView().findViewById<AppCompatEditText>(R.id.et_code).text?.clear()
            }
        })

        // Same pattern for the phone step: when it becomes visible, the phone field is focused and
        // emptied.
        viewModel.phoneVisible().observe(viewLifecycleOwner, Observer { visible ->
            requireView().findViewById<LinearLayout>(R.id.containerPhone).visibility = if (visible) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.tvActivation).visibility = if (visible) View.VISIBLE else View.GONE

            if(visible){
                requireView().findViewById<AppCompatEditText>(R.id.et_phone).requestFocus()
                requireView().findViewById<AppCompatEditText>(R.id.et_phone).text?.clear()
            }
        })

        // Blank messages are ignored, so this observer never clears an error; clearing happens in
        // the text watchers below as the user types.
        viewModel.phoneError().observe(viewLifecycleOwner, Observer {
            if(it.isNotBlank()) {
                requireView().findViewById<TextInputLayout>(R.id.til_phone).error = it
                requireView().findViewById<AppCompatEditText>(R.id.et_phone).requestFocus()
                view.invalidate()

            }


        })

        viewModel.progressVisible().observe(viewLifecycleOwner, Observer{
            requireView().findViewById<FrameLayout>(R.id.progress_container).visibility = if (it) View.VISIBLE else View.GONE
        })

        viewModel.codeError().observe(viewLifecycleOwner, Observer {
            if(it.isNotBlank()) {
                requireView().findViewById<TextInputLayout>(R.id.til_code).error = it
                requireView().findViewById<AppCompatEditText>(R.id.et_code).requestFocus()
            }
        })

        // Returning false leaves the long click unconsumed.
        requireView().findViewById<View>(R.id.btnLogin).setOnLongClickListener {
            false
        }

        requireView().findViewById<View>(R.id.btnLogin).setOnClickListener {
            // Sends the latest masked value together with its fill flag, so the view model can
            // reject a partially typed number.
            viewModel.login(phone = pairPhoneAndFilledMask.first, isCompleted = pairPhoneAndFilledMask.second)
            KeyboardUtils.hide(it)
        }

        requireView().findViewById<Button>(R.id.btnSendCode).setOnClickListener {
            viewModel
                .sendCode(requireView().findViewById<AppCompatEditText>(R.id.et_code).text.toString())
            KeyboardUtils.hide(it)
        }

        requireView().findViewById<View>(R.id.btnBack).setOnClickListener {
            viewModel.onBackClick()

        }


        val maskedEditText = requireView().findViewById<AppCompatEditText>(R.id.et_phone)

        // installOn attaches itself as the field's text listener and calls valueListener on each
        // change. Each call overwrites the pair with the prefixed digits and whether every
        // mandatory slot is filled; for example, 8 of 9 digits gives false.
        val listener = installOn(
                editText = maskedEditText,
                primaryFormat = MASK_PHONE,
                affinityCalculationStrategy = PREFIX,
                valueListener = object : ValueListener {
                    override fun onTextChanged(
                            maskFilled: Boolean,
                            extractedValue: String,
                            formattedText: String
                    ) {
                        pairPhoneAndFilledMask = Pair(PREFIX_UA + extractedValue, maskFilled )

                        logValueListener(maskFilled,extractedValue,formattedText)
                    }
                })

        // The hint comes from the mask itself, so it stays in step with MASK_PHONE.
        requireView().findViewById<AppCompatEditText>(R.id.et_phone).hint = listener.placeholder()

        requireView().findViewById<AppCompatEditText>(R.id.et_phone).onEditorActionEnter {
            viewModel.login(phone = pairPhoneAndFilledMask.first, isCompleted = pairPhoneAndFilledMask.second)
            KeyboardUtils.hide(requireView().findViewById(R.id.et_phone))
        }


        // Any edit removes the phone error shown by the phoneError observer.
        requireView().findViewById<AppCompatEditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3:  Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<TextInputLayout>(R.id.til_phone).error = null
            }
            override fun afterTextChanged(s: Editable?) {  }
        })
        // Same for the code field: typing removes a shown code error.
        requireView().findViewById<AppCompatEditText>(R.id.et_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3:  Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<TextInputLayout>(R.id.til_code).error = null
            }
            override fun afterTextChanged(s: Editable?){ }
        })

        // The keyboard enter action sends the code exactly as the Send button does.
        requireView().findViewById<AppCompatEditText>(R.id.et_code).onEditorActionEnter {
            viewModel.sendCode(requireView().findViewById<AppCompatEditText>(R.id.et_code).text.toString())
            KeyboardUtils.hide(requireView().findViewById(R.id.et_code))
        }

    }


    private fun showErrorDialog(dialogBundle: DialogBundle) {
        errorDialog = dialogBundle.show(requireActivity())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The host activity must implement ResultDispatcher; if it does not, or the fragment is
        // detached, the cast or the !! throws.
        viewModel.bindDispatcher(activity!! as ResultDispatcher)

    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Dismisses only a dialog that is still showing. The reference is kept, so a later stop
        // checks it again.
        errorDialog?.apply { if (this.isShowing) { this.dismiss() } }
    }

    private fun logValueListener(maskFilled: Boolean, extractedValue: String, formattedText: String){
        val TAG = LoginFragment::class.java.simpleName
        Timber.d(TAG, extractedValue)
        Timber.d(TAG, "${maskFilled}")
        Timber.d(TAG, formattedText)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
