/*
 * Shows an intro screen that compares two tariffs side by side and passes user actions to
 * IntroViewModel. View setup routes back presses, register clicks and tariffResult emissions to
 * the view model. The activity is handed over as a ResultDispatcher once it exists, and onStart
 * notifies the view model before the base start runs.
 */
package com.lorranix.omegatv.auth.ui.b2c.intro

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lorranix.core.ext.dimenToPx
import com.lorranix.omegatv.auth.ui.R
import com.lorranix.omegatv.auth.ui.ResultDispatcher
import com.lorranix.omegatv.auth.ui.b2c.TariffInfoView
import com.lorranix.omegatv.auth.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_intro.*
import javax.inject.Inject

class IntroFragment : BaseFragment<IntroViewModel>() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun initializeViewModel(): IntroViewModel =
        ViewModelProvider(
            this,
            viewModelFactory
        )[IntroViewModel::class.java]

    override fun getLayoutId(): Int = R.layout.fragment_intro

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The callback is tied to this fragment's lifecycle, so it intercepts back presses only
        // while the fragment is started. Because it is created enabled, the view model handles
        // back instead of the default behaviour.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {

                    viewModel.onBackPressed()

                }
            })

        viewModel.tariffResult.observe(viewLifecycleOwner, Observer {
            setupTariffCompareView(it)
        })

        btnGoToRegister.setOnClickListener {
            viewModel.onRegisterClick()
        }

        // Gives the register button initial focus, so key navigation starts there.
        btnGoToRegister.requestFocus()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws if the host activity does not implement ResultDispatcher.
        viewModel.setResultDispatcher(activity as ResultDispatcher)
    }

    private fun setupTariffCompareView(tariffResult: IntroViewModel.TariffResult) {
        // Clears the earlier cards so that each emission shows exactly two tariff cards instead of
        // adding more.
        container_compare_tariffs.removeAllViews()
        with(TariffInfoView(requireContext())) {
            this.setup(tariffResult.first)
            container_compare_tariffs.addView(this, LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f))
        }
        with(TariffInfoView(requireContext())) {
            this.setup(tariffResult.second)
            val lp = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f)
            // Only the second card gets a start margin, which spaces it from the first. Both cards
            // split the width equally through weight 1 with a zero base width.
            lp.marginStart = requireContext().dimenToPx(R.dimen.margin_padding_large)
            container_compare_tariffs.addView(this, lp)
        }
    }

    override fun onStart() {
        viewModel.onScreenStart()
        super.onStart()

    }
}
