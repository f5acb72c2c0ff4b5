/*
 * Hosts the payment flow and reports how it ended to the activity that started it. On first
 * creation it adds PaymentTariffFragment to the container. It locks orientation to landscape on
 * set-top boxes and Android TV, and to portrait elsewhere. Through ResultPaymentDispatcher, each
 * outcome sets the activity result, tracks an event tagged with the caller's source extra, and
 * finishes the activity.
 */
package com.lorranix.omegatv.auth.ui.b2c.payment

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.lorranix.omegatv.auth.ui.R
import com.lorranix.omegatv.auth.ui.config.EventTracker
import com.lorranix.omegatv.auth.ui.config.EventTracker.PaymentAttribute
import com.lorranix.omegatv.auth.ui.config.EventTracker.PaymentCanceled
import com.lorranix.omegatv.auth.ui.config.EventTracker.PaymentSuccess
import com.lorranix.util.time.AndroidUtil
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

class PaymentActivity : DaggerAppCompatActivity(), ResultPaymentDispatcher {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var eventTracker: EventTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)

        // Orientation is fixed on every creation, including recreation, before any fragment is
        // shown.
        defineScreenOrientation()

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.payment_fragment_container, PaymentTariffFragment::class.java, null)
                    .commit()
        }
    }

    private fun defineScreenOrientation() {
        requestedOrientation = if (AndroidUtil.isSTB(this) || AndroidUtil.isAndroidTV(this)) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Falls back to SOURCE_UNDEFINED when the caller passed no EXTRA_SOURCE, so tracked events
     * always carry a non-null source.
     */
    private fun fetchSource(): String = intent.getStringExtra(EXTRA_SOURCE) ?: SOURCE_UNDEFINED

    override fun onSuccess(paymentAttribute: PaymentAttribute) {
        // The result must be set before finish() for the caller to receive RESULT_OK.
        setResult(Activity.RESULT_OK)
        eventTracker.track(PaymentSuccess(fetchSource(), paymentAttribute))
        finish()
    }

    override fun onFailure(throwable: Throwable) {
        // A failure has no payment attribute, so the event carries null and the throwable itself
        // is not tracked. The caller sees the same RESULT_CANCELED as for a user cancel.
        eventTracker.track(PaymentCanceled(fetchSource(), null))
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCanceled(attribute: PaymentAttribute) {
        eventTracker.track(PaymentCanceled(fetchSource(), attribute))
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    companion object {
        /**
         * Intent extra key a caller uses to say where payment was started from.
         */
        const val EXTRA_SOURCE = "source"
        const val SOURCE_UNDEFINED = "undefined"
    }
}
