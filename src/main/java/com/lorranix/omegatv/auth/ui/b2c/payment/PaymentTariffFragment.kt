/*
 * Runs a tariff payment screen with two embedded web checkouts: a visible card form in one WebView
 * and a hidden second WebView whose client reports a URL that is drawn as a QR image. On view
 * creation the fragment registers a Back handler, gives the host activity to the view model as its
 * result dispatcher, observes view state and progress, then asks the view model to load the
 * payment. A Payment state posts form data into both WebViews, and their checkout listeners report
 * page loaded, success and failure back to the view model. Back presses and two lazily built
 * confirmation dialogs choose between cancelling, stepping back or leaving.
 */
package com.lorranix.omegatv.auth.ui.b2c.payment

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.webkit.WebViewCompat
import com.google.zxing.BarcodeFormat
import com.lorranix.common.text.SpanUtil
import com.lorranix.util.time.AndroidUtil
import com.lorranix.util.time.Profiler
import com.lorranix.util.time.ScreenUtil
import com.lorranix.mapper.PaymentMethodType
import com.lorranix.ngdialogs.ButtonType
import com.lorranix.ngdialogs.NGDialog
import com.lorranix.ngdialogs.textsize.messageTextSize
import com.lorranix.ngdialogs.customview.getCustomView
import com.lorranix.omegatv.auth.ui.R
import com.lorranix.omegatv.auth.ui.base.BaseFragment
import com.lorranix.omegatv.auth.ui.b2c.DialogBundle
import com.lorranix.omegatv.auth.ui.b2c.show
import com.lorranix.omegatv.auth.ui.b2c.payment.PaymentTariffViewModel.PaymentViewState
import com.lorranix.omegatv.auth.ui.b2c.payment.liqpay.LiqPayWebViewClient
import com.lorranix.omegatv.auth.ui.b2c.payment.liqpay.QrCodeGenerator
import com.lorranix.omegatv.auth.ui.b2c.payment.platon.PlatonPaymentWebViewClient
import timber.log.Timber
import kotlinx.android.synthetic.main.fragment_payment_tariff.*
import java.util.regex.Pattern
import javax.inject.Inject

class PaymentTariffFragment : BaseFragment<PaymentTariffViewModel>() {

    override fun initializeViewModel(): PaymentTariffViewModel {
        // The factory lambda runs as soon as value is read here, so viewModelFactory must already
        // be injected when this is called.
        return viewModels<PaymentTariffViewModel> { viewModelFactory }.value
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Only the most recently shown error dialog is kept, so onDestroyView can dismiss it.
     */
    private var errorDialog: NGDialog? = null

    /**
     * Both WebViews stay null until the first Payment state; the card one is set back to null when
     * a cancel is confirmed.
     */
    private var webViewPlaton: WebView? = null
    private var webViewLiqpay: WebView? = null

    private val profiler = Profiler("PaymentTariffFragment")

    override fun getLayoutId(): Int = R.layout.fragment_payment_tariff

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The call returns null when no WebView provider package is found, and then nothing is
        // logged.
        WebViewCompat.getCurrentWebViewPackage(requireContext())?.apply {
            Timber.i("WebView version: $versionName package = $packageName")
        }
        // The callback is tied to the activity, not to viewLifecycleOwner, so onDestroyView must
        // remove it by hand.
        requireActivity().onBackPressedDispatcher.addCallback(onBackPressedCallback)
        viewModel.run {
            // The cast throws if the host activity does not implement ResultPaymentDispatcher.
            val dispatcher = activity as ResultPaymentDispatcher
            attachDispatcher(dispatcher)
            viewState.observe(viewLifecycleOwner) { setupViewState(it) }
            progressVisible.observe(viewLifecycleOwner) { visible ->
                container_progress.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
        // Loading starts only after both observers are attached.
        viewModel.loadPayment()
    }

    private fun setupViewState(state: PaymentViewState) {
        if (state is PaymentViewState.Progress) {
            container_progress.visibility = if (state.visible) View.VISIBLE else View.GONE
            // The message line is hidden when the message is null or blank, and shown otherwise.
            fragment_payment_progress_message.visibility = if (state.message.isNullOrBlank()) View.GONE else View.VISIBLE
            fragment_payment_progress_message.text = state.message
        } else if (state is PaymentViewState.Payment) {
            setupInfoSumToCharge(state.sum)
            tv_info_about_auto_payment.text = state.infoAboutAutoPayment
            tv_payment_user_id.text = state.userId
            tv_title_payment.text = state.title
            // A Payment state must carry a QR method; the !! throws on null.
            setupPaymentView(state.cardPaymentMethod, state.qrCodePaymentMethod!!)
        } else if (state is PaymentViewState.Error) {
            showErrorDialog(state.dialogBundle)
        }
    }

    private fun setupInfoSumToCharge(sum: String) {
        val viewSumCharge = tv_payment_sum_charge
        SpanUtil.setSpan(viewSumCharge, sum, Pattern.compile(regexPrice), ForegroundColorSpan(resources.getColor(R.color.black)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Matches a signed decimal number immediately followed by '*'. In "Total 149.99* UAH" the
     * match is "149.99*"; "150 *" does not match because of the space.
     */
    private val regexPrice = "([+-]?(\\d+\\.)?\\d+)([*])"

    /**
     * Each Payment state reuses any existing WebViews. The second item of each pair is sent as the
     * UTF-8 POST body to the URL in the first item. Clearing history after the post keeps Back
     * from reaching pages of an earlier load.
     */
    private fun setupPaymentView(cardPaymentMethod: Pair<String, String>, qrCodePaymentMethod: Pair<String, String>) {
        addPlatonWebViewIfNecessary()
        platonPaymentWebViewClient.reset()
        webViewPlaton?.postUrl(cardPaymentMethod.first, cardPaymentMethod.second.toByteArray(Charsets.UTF_8))
        webViewPlaton?.clearHistory()
        addWebViewLiqpay()
        webViewLiqpay?.postUrl(qrCodePaymentMethod.first, qrCodePaymentMethod.second.toByteArray(Charsets.UTF_8))
        webViewLiqpay?.clearHistory()
    }

    private val liqPayListener = object : LiqPayWebViewClient.LiqPayCheckoutListener {
        override fun onReadyQrCodeUrl(url: String) {
            // The reported URL is encoded as a square QR code, sized by payment_qr_code_size on
            // both sides, into iv_qr_payment.
            QrCodeGenerator.generate(
                requireContext(),
                BarcodeFormat.QR_CODE,
                R.dimen.payment_qr_code_size,
                R.dimen.payment_qr_code_size,
                url,
                iv_qr_payment
            )
            iv_qr_payment.cropToPadding = true
            // The QR method is reported as open only once the image is built.
            viewModel.openPaymentMethod(PaymentMethodType.QRCODE)
        }

        override fun onSuccess() {
            viewModel.closePaymentMethod(PaymentMethodType.QRCODE)
        }

        override fun onFailed() {
            viewModel.onPaymentFailed()
        }
    }

    // Отслеживание результатов работы пллатежа
    private val platonCheckoutListener = object : PlatonPaymentWebViewClient.PlatonCheckoutListener {
        override fun onPaymentPageLoaded() {
            // Focus moves into the form so D-pad input reaches the page as soon as it loads.
            webViewPlaton?.requestFocus(View.FOCUS_DOWN)
            viewModel.openPaymentMethod(PaymentMethodType.CARD)
        }

        override fun onSuccess() {
            viewModel.closePaymentMethod(PaymentMethodType.CARD)
        }

        override fun onFailed() {
            viewModel.onPaymentFailed()
        }
    }

    // Вебвью платоновской карты
    private fun addPlatonWebViewIfNecessary() {
        profiler.log("addWebViewIfNecessary start")
        // A WebView is built only when none exists, which is on first use or after a confirmed
        // cancel.
        if (webViewPlaton == null) {
            webViewPlaton = WebView(requireContext()).also {
                it.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            // The view is configured before it is attached to the container.
            setupWebView(webViewPlaton!!, platonPaymentWebViewClient)
            webViewPlaton!!.isFocusable = true
            container_checkout_web_view.addView(webViewPlaton)
            recalculateSizePlatonWebView()
        }
        profiler.log("addWebViewIfNecessary end")
    }

    /**
     * One client instance serves every card WebView, so reset() clears its state before each new
     * post. It is declared after platonCheckoutListener; if it were declared earlier, it would
     * receive a still-null listener.
     */
    private var platonPaymentWebViewClient = PlatonPaymentWebViewClient(platonCheckoutListener)

    private fun setupWebView(webView: WebView, webViewClient: WebViewClient) {
        // Page console output goes to the debug log.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(message: String, lineNumber: Int, sourceID: String) {
                Timber.d("$message -- From line $lineNumber of $sourceID")
            }
        }
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.webViewClient = webViewClient
        webView.settings.javaScriptEnabled = true
        webView.isScrollbarFadingEnabled = true
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        // File access is off and cross-origin access from file URLs is denied, while JavaScript,
        // DOM storage and databases are enabled.
        webView.settings.allowFileAccess = false
        webView.settings.allowContentAccess = true
        webView.settings.domStorageEnabled = true
        webView.settings.setGeolocationEnabled(true)
        webView.settings.databaseEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowUniversalAccessFromFileURLs = false
        webView.settings.loadWithOverviewMode = true
        webView.settings.setSupportZoom(true)
    }

    private fun recalculateSizePlatonWebView() {
        context?.apply {
            // On other devices the container gets a white background and no initial scale is set.
            if (!AndroidUtil.isSTB(this) && !AndroidUtil.isAndroidTV(this)) {
                container_checkout_web_view.setBackgroundColor(resources.getColor(R.color.white_television))
                return
            }
            // On STB and Android TV the initial zoom depends on the screen width
            val scale = if (resources.displayMetrics.widthPixels > 1280) {
                130
            } else {
                85
            }
            webViewPlaton?.setInitialScale(scale)
        }
    }

    private fun addWebViewLiqpay() {
        profiler.log("addWebViewIfNecessary start")
        if (webViewLiqpay == null) {
            webViewLiqpay = WebView(requireContext()).also {
                it.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            // The container is hidden here; the user sees the QR image built from the URL that
            // this WebView's client reports.
            container_liqpay_web_view.setBackgroundColor(resources.getColor(R.color.white_television))
            container_liqpay_web_view.addView(webViewLiqpay)
            container_liqpay_web_view.visibility = View.GONE
            setupWebView(webViewLiqpay!!, LiqPayWebViewClient(liqPayListener))
        }
        profiler.log("addWebViewIfNecessary end")
    }

    override fun onDestroyView() {
        // Reading isShowing creates the lazy dialog if it was never shown.
        if (exitDialog.isShowing) {
            exitDialog.dismiss()
        }
        if (errorDialog?.isShowing == true) {
            errorDialog?.dismiss()
        }
        // The host activity must be an AppCompatActivity, or the cast throws.
        ScreenUtil.dimStatusBar(activity as AppCompatActivity, true)
        onBackPressedCallback.remove()
        super.onDestroyView()
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // On a 3-D Secure page, Back offers to cancel the
            // payment. Otherwise it walks back through the page history, and offers to leave only
            // when there is none.
            if (platonPaymentWebViewClient.is3DSecurePage()) {
                cancelPaymentDialog.show()
            } else {
                // A null WebView also leads to the exit dialog, because canGoBack is then not
                // true.
                if (webViewPlaton?.canGoBack() != true) {
                    exitDialog.show()
                } else {
                    webViewPlaton?.goBack()
                }
            }
        }
    }

    private val cancelPaymentDialog: NGDialog by lazy {
        NGDialog(requireContext())
            .setMessage(R.string.payment_confirm_cancaled_payment)
            .positiveButton(R.string.ok) {
                // Confirming drops the card WebView and reloads, so the next Payment state builds
                // a new WebView through addPlatonWebViewIfNecessary.
                webViewPlaton?.clearWebView()
                webViewPlaton = null
                viewModel.loadPayment()
                it.dismiss()
            }
            .negativeButton(R.string.no) {
                it.dismiss()
            }
            .setButtonType(ButtonType.NEGATIVE)
            .also { dialog ->
                dialog.messageTextSize(R.dimen.default_header_text_size)
                // The custom view cannot take focus; the same setup is used in exitDialog.
                dialog.getCustomView()?.isFocusable = false
            }
    }

    private val exitDialog: NGDialog by lazy {
        NGDialog(requireContext())
            .setMessage(R.string.payment_confirm_exit_from_payment_page)
            .positiveButton(R.string.ok) { _ -> viewModel.exitPayment() }
            .negativeButton(R.string.no) { it.dismiss() }
            .setButtonType(ButtonType.NEGATIVE)
            .also {
                it.messageTextSize(R.dimen.default_header_text_size)
                it.getCustomView()?.isFocusable = false
            }
    }

    private fun showErrorDialog(dialogBundle: DialogBundle) {
        // A new error replaces the stored reference, so only the latest dialog is dismissed in
        // onDestroyView.
        errorDialog = dialogBundle.show(requireActivity())
    }
}
