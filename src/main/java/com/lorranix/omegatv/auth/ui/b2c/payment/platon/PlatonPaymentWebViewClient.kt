/*
 * Drives a payment checkout shown in a WebView and reports progress to a PlatonCheckoutListener.
 * Every finished page passes through onPageFinished, which records the URL and fires onSuccess or
 * onFailed when the URL carries a status marker. Any other page leads to a single "payment page
 * loaded" notification, sent at once for the checkout purchase URL or after a 4000 ms delay
 * through the Handler. The ignore flag keeps that notification to one until reset clears the flag
 * along with the stored URL, the history and any pending message.
 */
package com.lorranix.omegatv.auth.ui.b2c.payment.platon

import android.os.Handler
import android.os.Message
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.webkit.WebViewClientCompat
import logging.core.Registrar
import java.util.Stack

class PlatonPaymentWebViewClient(private val platonCheckoutListener: PlatonCheckoutListener) :
    WebViewClientCompat() {

        /**
         * Delivers the delayed load notification and then sets the flag so no later page notifies
         * again; other message codes return false and are not consumed.
         */
        private val handler = Handler(Handler.Callback { msg ->
            when (msg.what) {
                EVENT_NOTIFY_LOAD_PAYMENT_PAGE -> {
                    platonCheckoutListener.onPaymentPageLoaded()
                    ignoreNotifyPaymentPageLoaded = true
                    return@Callback true
                }
            }
            return@Callback false
        })

        /**
         * Each finished URL is pushed here; only reset empties it.
         */
        private val stackUrlHistory = Stack<String>()

        /**
         * Once true, notifyPaymentPageLoaded returns without doing anything; only reset sets it
         * back to false.
         */
        private var ignoreNotifyPaymentPageLoaded = false

        /**
         * Last URL seen by onPageFinished, read by is3DSecurePage; null before the first page
         * finishes and after reset.
         */
        private var currentWebUrl: String? = null

        override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
            super.onScaleChanged(view, oldScale, newScale)
            Registrar.log("onScaleChanged :$oldScale $newScale")
        }

        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            Registrar.log("doUpdateVisitedHistory :$url")
            super.doUpdateVisitedHistory(view, url, isReload)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            Registrar.log("shouldOverrideUrlLoading :" + request.url)
            // Each requested URL is loaded into this same view; the result is true for everything
            // except "about:blank".
            view.loadUrl(request.url.toString())
            return request.url.toString() != "about:blank"
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Registrar.log("shouldOverrideUrlLoading :$url")
            view.loadUrl(url)
            return url != "about:blank"
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            Registrar.log("onPageFinished :$url")
            stackUrlHistory.push(url)
            currentWebUrl = url
            // Both checks are substring matches, so success wins if a URL contains both markers.
            if (url?.contains(STATUS_SUCCESS) == true) {
                platonCheckoutListener.onSuccess()
            } else if (url?.contains(STATUS_FAILED) == true) {
                platonCheckoutListener.onFailed()
            }
            // Status URLs return early inside this call, so they never trigger the load
            // notification.
            handlePaymentPageLoaded(url)
            super.onPageFinished(view, url)
        }

        private fun handlePaymentPageLoaded(url: String?) {
            if (shouldIgnore(url)) {
                return
            }
            // Any other page, such as a bank page, waits 4000 ms, and a later checkout URL
            // replaces that pending message with an immediate call.
            if (shouldNotifyImmediately(url)) {
                notifyPaymentPageLoaded()
            } else {
                notifyPaymentPageLoaded(4000L)
            }
        }

    /**
     * True when no page has finished yet, or when the last URL is neither the checkout URL nor
     * "about:blank".
     */
    fun is3DSecurePage(): Boolean {
        return currentWebUrl?.let {
            !(it.contains("https://secure.platononline.com/payment/purchase?token") || it.contains("about:blank"))
        } ?: true
    }

    fun reset() {
        // Dropping the pending message first stops a delayed notification queued before the reset
        // from firing after it.
        handler.removeMessages(EVENT_NOTIFY_LOAD_PAYMENT_PAGE)
        ignoreNotifyPaymentPageLoaded = false
        currentWebUrl = null
        stackUrlHistory.clear()
    }

        private fun shouldNotifyImmediately(url: String?): Boolean {
            return url?.contains("https://secure.platononline.com/payment/purchase?token") == true
        }

        private fun shouldIgnore(url: String?): Boolean {
            return (url?.contains(STATUS_SUCCESS) == true || url?.contains(
                STATUS_FAILED
            ) == true)
        }

        private fun notifyPaymentPageLoaded(delay: Long = 0L) {
            if (ignoreNotifyPaymentPageLoaded) return
            Registrar.log("notifyPaymentPageLoaded : delay = $delay")
            // Each new page restarts the wait instead of adding to it: pages finishing at 0 ms and
            // 3000 ms give one notification at 7000 ms.
            handler.removeMessages(EVENT_NOTIFY_LOAD_PAYMENT_PAGE)
            if (delay == 0L) {
                platonCheckoutListener.onPaymentPageLoaded()
                ignoreNotifyPaymentPageLoaded = true
            } else {
                handler.sendEmptyMessageDelayed(EVENT_NOTIFY_LOAD_PAYMENT_PAGE, delay)
            }
        }

        interface PlatonCheckoutListener {
            fun onPaymentPageLoaded()

            fun onSuccess()

            fun onFailed()

        }

        /**
         * Markers are matched as substrings, so "status=fail" also matches "status=failed".
         */
        companion object {
            private const val EVENT_NOTIFY_LOAD_PAYMENT_PAGE = 1
            private const val STATUS_SUCCESS = "status=success"
            private const val STATUS_FAILED = "status=fail"
        }
    }
