package com.lorranix.omegatv.auth.ui.activation

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lorranix.common.utils.SerialFormatter
import com.lorranix.core.exceptions.CanceledException
import com.lorranix.omegatv.auth.ui.R
import com.lorranix.omegatv.auth.ui.ResultDispatcher
import com.lorranix.omegatv.auth.ui.base.BaseFragment
import javax.inject.Inject

/**
 * Activates the device with the operator; starts at once and offers a retry after a refusal.
 */
class ActivationFragment : BaseFragment<ActivationView>() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun initializeViewModel(): ActivationView =
        ViewModelProvider(this, viewModelFactory).get(ActivationView::class.java)

    override fun getLayoutId(): Int = R.layout.fragment_activation

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.resultDispatcher.dispatchError(CanceledException())
            }
        })
        val message = view.findViewById<TextView>(R.id.tv_activation_message)
        val serial = view.findViewById<TextView>(R.id.tv_activation_serial)
        val retry = view.findViewById<Button>(R.id.btn_activation_retry)
        val progress = view.findViewById<View>(R.id.activation_progress)

        viewModel.progressVisible().observe(viewLifecycleOwner, Observer { visible ->
            progress.visibility = if (visible) View.VISIBLE else View.GONE
        })
        viewModel.errorMessage().observe(viewLifecycleOwner, Observer { error ->
            message.text = error ?: getString(R.string.activation_in_progress)
            retry.visibility = if (error == null) View.GONE else View.VISIBLE
            if (error != null) retry.requestFocus()
        })
        viewModel.deviceUniq().observe(viewLifecycleOwner, Observer { uniq ->
            serial.visibility = if (uniq == null) View.GONE else View.VISIBLE
            serial.text = uniq?.let { getString(R.string.formatted_serial_number, SerialFormatter.format(it)) }
        })
        retry.setOnClickListener { viewModel.activate() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.resultDispatcher = activity as ResultDispatcher
        if (savedInstanceState == null) viewModel.activate()
    }
}
