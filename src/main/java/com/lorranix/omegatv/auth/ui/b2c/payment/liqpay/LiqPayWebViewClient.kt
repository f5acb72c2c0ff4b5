/*
 * A WebViewClient that keeps all checkout navigation inside the WebView and reports progress to a
 * listener. Each url about to load is scanned for a checkout token, and a token not seen before is
 * turned into a QR code url for onReadyQrCodeUrl. When a page finishes, a url containing
 * status=success or status=fail triggers onSuccess or onFailed. The last token seen is the only
 * state, so repeated urls with the same token report once.
 */
package com.lorranix.omegatv.auth.ui.b2c.payment.liqpay

import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.webkit.WebViewClientCompat
import java.util.regex.Pattern

class LiqPayWebViewClient(private val liqPayCheckoutListener: LiqPayCheckoutListener) : WebViewClientCompat() {

    interface LiqPayCheckoutListener {
        fun onSuccess()
        fun onReadyQrCodeUrl(url: String)
        fun onFailed()
    }

    private var checkoutToken: String? = null

    /**
     * Both overloads act alike. Each extracts the token, loads the url in this same view, and
     * returns true so the system does not hand the url elsewhere.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        debugLog("shouldOverrideUrlLoading :${request.url}")
        retrieveCheckoutToken(request.url.toString())
        view.loadUrl(request.url.toString())
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        debugLog("shouldOverrideUrlLoading :$url")
        retrieveCheckoutToken(url)
        view.loadUrl(url)
        return true
    }

    /**
     * Checked for every finished page, success first. A url with neither marker reports nothing.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        if (url?.contains("status=success") == true) {
            liqPayCheckoutListener.onSuccess()
        } else if (url?.contains("status=fail") == true) {
            liqPayCheckoutListener.onFailed()
        }
        super.onPageFinished(view, url)
    }

    // Reports the QR code url once per new checkout token found in the url
    private fun retrieveCheckoutToken(url: String) {
        val matcher = PATTERN_CHECKOUT_TOKEN.matcher(url)
        if (matcher.find()) {
            // group() is the whole match. For example, ".../checkout_123_456_abc?x=1" gives
            // "checkout_123_456_abc", which becomes PREFIX_PAYMENT_QRCODE + "_123_456_abc".
            val token = matcher.toMatchResult().group()
            if (checkoutToken != token) {
                checkoutToken = token
                liqPayCheckoutListener.onReadyQrCodeUrl(token.replace("checkout", PREFIX_PAYMENT_QRCODE))
            }
        }
    }

    fun debugLog(msg: String) {
    }

    companion object {
        private val PREFIX_PAYMENT_QRCODE = "https://www.privat24.ua/rd/send_qr/liqpay_static_qr/checkoutqr"
        /**
         * \w+ covers letters, digits and underscore, so the match stops at the first other
         * character, such as ? or /.
         */
        private val PATTERN_CHECKOUT_TOKEN = Pattern.compile("checkout_\\d+_\\d+_\\w+")
    }
}
