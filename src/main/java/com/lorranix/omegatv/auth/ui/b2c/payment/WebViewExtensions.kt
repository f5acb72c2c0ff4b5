/*
 * Tears a WebView down completely. It blanks and stops the page, drops pending handler messages
 * and child views, and detaches it from its parent. It then clears clients, tag and history and
 * destroys it. Called off the main thread, it does nothing.
 */
package com.lorranix.omegatv.auth.ui.b2c.payment

import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView

fun WebView.clearWebView() {
    if (Looper.myLooper() != Looper.getMainLooper()) return
    loadUrl("about:blank")
    stopLoading()
    this.handler?.removeCallbacksAndMessages(null)
    removeAllViews()
    (parent as ViewGroup?)?.run {
        removeView(this@clearWebView)
    }
    webChromeClient = null
    webViewClient = null
    tag = null
    clearHistory()
    destroy()
}
