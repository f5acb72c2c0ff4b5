/*
 * Shows a single WebView that loads the address passed in the EXTRA_URL extra. The view is set up
 * in onCreate, and the address is loaded in onResume only while nothing has been loaded yet.
 * MyWebViewClient keeps every followed link inside the same view. Back steps through the view's
 * history before it closes the activity.
 */
package com.lorranix.ngtv.ui.activity

import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_web_view.*
import ua.undernet.tv.R

class WebViewActivity: AppCompatActivity(){

    companion object {
        /**
         * Callers put the address string under this key in the launching intent.
         */
        const val EXTRA_URL = "url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        // Set before anything is loaded, so every navigation from the first page onward passes
        // through this client.
        web_view.webViewClient = MyWebViewClient()
        web_view.settings.javaScriptEnabled = true
        web_view.isScrollbarFadingEnabled = true
        web_view.isVerticalScrollBarEnabled = false
        web_view.isHorizontalScrollBarEnabled = false
        web_view.settings.allowFileAccess = true
        web_view.settings.allowContentAccess = true
        web_view.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            setGeolocationEnabled(true)
            databaseEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            loadWithOverviewMode = true
            setSupportZoom(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the first time: a page reached inside is kept when the screen comes back.
        if (web_view.url == null) parseIntent()
    }

    /**
     * If the extra is missing or null, nothing is loaded and the view stays blank.
     */
    private fun parseIntent() {
        intent?.let {
            if (it.hasExtra(EXTRA_URL)) it.getStringExtra(EXTRA_URL)?.let{loadUrl(it)}
        }
    }

    override fun onBackPressed() {
        if(web_view.canGoBack()){
            web_view.goBack()
        } else{
            super.onBackPressed()
        }
    }

    private fun loadUrl(url: String){
        web_view.loadUrl(url)
    }

    /**
     * Both overloads reload the address in the same view and return true, so followed links are
     * not handed to another app. The String form is the older callback, and the request form is
     * the one newer platform versions call.
     */
    private inner class MyWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            view.loadUrl(request.getUrl().toString())
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

}
