/*
 * Checks that two WebView clients turn the address of each finished page into a listener call: the
 * card client reports its own purchase page as loaded and addresses with status=success or
 * status=fail as paid or failed, and the QR client does the same for status. Both listeners append
 * to one list, so its order shows which call each address produced.
 */
package com.lorranix.omegatv.auth.ui.b2c.payment

import android.app.Application
import com.lorranix.omegatv.auth.ui.b2c.payment.liqpay.LiqPayWebViewClient
import com.lorranix.omegatv.auth.ui.b2c.payment.platon.PlatonPaymentWebViewClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentPageResultTest {

    private val events = mutableListOf<String>()

    private val platon = PlatonPaymentWebViewClient(object : PlatonPaymentWebViewClient.PlatonCheckoutListener {
        override fun onPaymentPageLoaded() { events.add("card page") }
        override fun onSuccess() { events.add("card paid") }
        override fun onFailed() { events.add("card failed") }
    })

    private val liqPay = LiqPayWebViewClient(object : LiqPayWebViewClient.LiqPayCheckoutListener {
        override fun onSuccess() { events.add("qr paid") }
        override fun onReadyQrCodeUrl(url: String) { events.add(url) }
        override fun onFailed() { events.add("qr failed") }
    })

    @Test
    fun eachPageTellsItsResultByTheStatusInItsAddress() {
        // Each call passes a null WebView, so the result depends on the address alone.
        platon.onPageFinished(null, "https://secure.platononline.com/payment/purchase?token=abc")
        platon.onPageFinished(null, "https://pay.example/result?order=7&status=success")
        platon.onPageFinished(null, "https://pay.example/result?order=7&status=fail")
        liqPay.onPageFinished(null, "https://www.liqpay.ua/checkout/result?status=success")
        liqPay.onPageFinished(null, "https://www.liqpay.ua/checkout/result?status=fail")
        // This checkout address must produce nothing: the expected list has no sixth entry and no
        // address from onReadyQrCodeUrl.
        liqPay.onPageFinished(null, "https://www.liqpay.ua/checkout/checkout_1_2_ab")

        assertEquals(listOf("card page", "card paid", "card failed", "qr paid", "qr failed"), events)
    }
}
