/*
 * A home-menu page with one button. The button opens the payment screen through the injected
 * router, tagging the request with the fixed source home_menu. It has no presenter or
 * subscriptions, so release has nothing to do.
 */
package com.lorranix.ngtv.ui.homemenu.payment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import butterknife.BindView
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import com.lorranix.ngtv.ui.homemenu.BaseContentFragment
import dagger.android.support.AndroidSupportInjection
import ua.undernet.tv.R
import javax.inject.Inject

/**
 * Payment for the tariff: the button opens the payment screen.
 */
class PaymentFragment : BaseContentFragment() {

    @BindView(R.id.fragment_payment_btn_pay)
    internal lateinit var btnPay: Button

    @Inject
    lateinit var activityRouter: ActivityRouter

    override fun onAttach(context: Context) {
        // Dagger injection happens before super.onAttach, so activityRouter is set by the time
        // setupViews installs the click listener.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateAndBindView(inflater, container, savedInstanceState, R.layout.fragment_payment)
    }

    override fun setupViews() {
        btnPay.setOnClickListener { activityRouter.navigateToPayment(PAYMENT_SOURCE) }
    }

    override fun goBack() = false

    override fun requestFocus() {
        btnPay.requestFocus()
    }

    /**
     * Nothing to free: the page holds no subscriptions or presenter.
     */
    override fun release() {
    }

    private companion object {
        const val PAYMENT_SOURCE = "home_menu"
    }
}
