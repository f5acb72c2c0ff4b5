/*
 * Drives the payment screen for the most expensive tariff. loadPayment fetches the payment methods
 * and the user in parallel, and showPayment turns them into one Payment state. The screen then
 * reports which method page opened (openPaymentMethod), that it paid (closePaymentMethod) or that
 * it failed (onPaymentFailed). Every failure becomes an Error dialog whose buttons call
 * loadPayment again or exitPayment. The outcome goes to the dispatcher, so attachDispatcher must
 * be called before a payment can be confirmed or left.
 */
package com.lorranix.omegatv.auth.ui.b2c.payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorranix.common.SchedulerProvider
import com.lorranix.common.android.ResourceProvider
import com.lorranix.common.config.ConfigStore
import com.lorranix.domain.usecases.GetUserInfoUseCase
import com.lorranix.domain.usecases.SubscriptionUseCase
import com.lorranix.mapper.PaymentMethod
import com.lorranix.mapper.PaymentMethodType
import com.lorranix.mapper.PaymentPromotionType
import com.lorranix.mapper.User
import com.lorranix.omegatv.auth.ui.R
import com.lorranix.omegatv.auth.ui.b2c.DialogBundle
import com.lorranix.omegatv.auth.ui.base.BaseViewModel
import com.lorranix.omegatv.auth.ui.config.EventTracker.PaymentAttribute
import com.lorranix.omegatv.auth.ui.prefs.PreferencesHelper
import com.lorranix.util.format.formatPrice
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.subscribeBy
import java.net.URLEncoder
import javax.inject.Inject

/**
 * Pays for the priciest tariff: the B2C server makes the subscription and gives the card page
 * (Platon) and the QR code page (LiqPay) with the fields to post to them. When a page reports
 * success, the payment counts only once the server confirms the subscription is active.
 */
class PaymentTariffViewModel @Inject constructor(
    private val subscriptionUseCase: SubscriptionUseCase,
    private val getUserInfoUseCase: GetUserInfoUseCase,
    private val preferencesHelper: PreferencesHelper,
    private val schedulerProvider: SchedulerProvider,
    private val resourceProvider: ResourceProvider,
    private val configStore: ConfigStore
) : BaseViewModel() {

    /**
     * Everything the screen shows goes through viewState as one of these states, in the order they
     * are set.
     */
    sealed class PaymentViewState {
        /**
         * showError sets this with visible false and no message to hide the progress before the
         * dialog.
         */
        class Progress(val visible: Boolean, val message: String? = null) : PaymentViewState()

        /**
         * The payment methods are each the page's url and the url-encoded fields to post to it.
         */
        class Payment(
            val sum: String,
            val infoAboutAutoPayment: String,
            val userId: String,
            val title: String,
            val cardPaymentMethod: Pair<String, String>,
            val qrCodePaymentMethod: Pair<String, String>?
        ) : PaymentViewState()

        /**
         * Built only by showError; its buttons are Retry, which reloads, and Exit, which cancels
         * through the dispatcher.
         */
        class Error(val dialogBundle: DialogBundle) : PaymentViewState()
    }

    /**
     * lateinit: if attachDispatcher was not called, reaching a confirmed payment or exitPayment
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var dispatcher: ResultPaymentDispatcher

    private val viewStateMutable = MutableLiveData<PaymentViewState>()
    /**
     * Only openPaymentMethod sets this, to false, once a method's page is ready.
     */
    private val progressVisibleMutable = MutableLiveData<Boolean>()

    val viewState: LiveData<PaymentViewState> = viewStateMutable
    val progressVisible: LiveData<Boolean> = progressVisibleMutable

    /**
     * Keyed by method type; if the server sends two methods of one type, the last one wins. It
     * stays empty until the first load succeeds, so closePaymentMethod does nothing and
     * exitPayment reports price 0 before then.
     */
    private var paymentMethods: Map<PaymentMethodType, PaymentMethod> = emptyMap()
    /**
     * The last method whose page became ready. exitPayment reports it, falling back to CARD.
     */
    private var openedMethod: PaymentMethodType? = null

    fun attachDispatcher(dispatcher: ResultPaymentDispatcher) {
        this.dispatcher = dispatcher
    }

    /**
     * zip emits only when both requests succeed; if either fails, the loading-error dialog is
     * shown instead. Results are observed on the UI scheduler because LiveData.value may only be
     * set on the main thread.
     */
    fun loadPayment() {
        openedMethod = null
        viewStateMutable.value = PaymentViewState.Progress(true, resourceProvider.getString(R.string.payment_loading))
        addDisposable(
            Single.zip(
                subscriptionUseCase.subscribeOnMostExpensiveTariff(),
                getUserInfoUseCase.getUserInfo(),
                BiFunction<List<PaymentMethod>, User, Pair<List<PaymentMethod>, User>> { methods, user -> Pair(methods, user) }
            )
                .observeOn(schedulerProvider.ui())
                .subscribeBy(
                    onSuccess = { (methods, user) -> showPayment(methods, user) },
                    onError = { error ->
                        log("loadPayment [onError] : $error")
                        showError(resourceProvider.getString(R.string.payment_error_loading))
                    }
                )
        )
    }

    /**
     * The method's page is ready for the user.
     */
    fun openPaymentMethod(type: PaymentMethodType) {
        // Remembered so that exitPayment reports the method the user actually saw.
        openedMethod = type
        progressVisibleMutable.value = false
    }

    /**
     * The method's page reported a successful payment; the server is asked whether the
     * subscription is active before the payment counts.
     */
    fun closePaymentMethod(type: PaymentMethodType) {
        // A type with no loaded method is ignored, and the screen state stays unchanged.
        val method = paymentMethods[type] ?: return
        viewStateMutable.value = PaymentViewState.Progress(true, resourceProvider.getString(R.string.payment_checking))
        addDisposable(
            subscriptionUseCase.checkSubscriptionAvailableByOrderId(method.id)
                .observeOn(schedulerProvider.ui())
                .subscribeBy(
                    onSuccess = { active ->
                        if (active) {
                            // Reports the method's full price, even when the promotion charged
                            // only ONE_UAH now.
                            dispatcher.onSuccess(PaymentAttribute(type.name, method.price))
                        } else {
                            // An inactive subscription and a failed check both lead to the same
                            // not-confirmed dialog.
                            showError(resourceProvider.getString(R.string.payment_not_confirmed))
                        }
                    },
                    onError = { error ->
                        log("closePaymentMethod [onError] : $error")
                        showError(resourceProvider.getString(R.string.payment_not_confirmed))
                    }
                )
        )
    }

    fun onPaymentFailed() {
        showError(resourceProvider.getString(R.string.payment_failed))
    }

    fun exitPayment() {
        val type = openedMethod ?: PaymentMethodType.CARD
        // Example: leaving before the methods loaded reports CARD with price 0f.
        dispatcher.onCanceled(PaymentAttribute(type.name, paymentMethods[type]?.price ?: 0f))
    }

    /**
     * Example: with a card price of 150 and a one-UAH promotion, the sum shows 1 and a footnote
     * gives 150 for the next month. Without the promotion, the sum shows 150 with the auto-payment
     * notice.
     */
    private fun showPayment(methods: List<PaymentMethod>, user: User) {
        paymentMethods = methods.associateBy { it.type }
        // A CARD method is required: getValue throws NoSuchElementException if the server sent
        // none.
        val card = paymentMethods.getValue(PaymentMethodType.CARD)
        val promotion = user.getPaymentType()
        // Only a Promotion that is marked for one UAH lowers the sum charged now.
        val forOneUah = promotion is PaymentPromotionType.Promotion && promotion.isForOneUah
        val chargedNow = if (forOneUah) ONE_UAH else card.price
        val autoPayment = if (forOneUah) {
            "* - " + resourceProvider.getString(R.string.payment_info_about_cost_next_month, card.price.formatPrice())
        } else {
            resourceProvider.getString(R.string.payment_info_auto_payment, card.price.formatPrice())
        }
        viewStateMutable.value = PaymentViewState.Payment(
            sum = resourceProvider.getString(R.string.payment_sum_to_charge, chargedNow.formatPrice()),
            infoAboutAutoPayment = autoPayment,
            userId = resourceProvider.getString(R.string.payment_user_id, user.phones.firstOrNull().orEmpty()),
            title = resourceProvider.getString(R.string.payment_title),
            cardPaymentMethod = card.toPostData(),
            qrCodePaymentMethod = paymentMethods[PaymentMethodType.QRCODE]?.toPostData()
        )
    }

    private fun showError(message: String) {
        // Hides the progress first so that the dialog replaces it, rather than appearing on top of
        // the loading state.
        viewStateMutable.value = PaymentViewState.Progress(false)
        viewStateMutable.value = PaymentViewState.Error(
            DialogBundle(
                message = message,
                primaryButton = Pair(resourceProvider.getString(R.string.login_retry)) { loadPayment() },
                secondaryButton = Pair(resourceProvider.getString(R.string.payment_exit)) { exitPayment() }
            )
        )
    }

    /**
     * Example: url u with params {a: "x y", b: "1"} gives (u, "a=x+y&b=1"). Fields are joined in
     * the map's iteration order, with key and value each form-encoded.
     */
    private fun PaymentMethod.toPostData(): Pair<String, String> =
        Pair(url, params.entries.joinToString("&") { (key, value) ->
            URLEncoder.encode(key, CHARSET) + "=" + URLEncoder.encode(value, CHARSET)
        })

    private companion object {
        // The sum charged now under the one-UAH promotion.
        const val ONE_UAH = 1f
        // The encoding URLEncoder uses for the posted fields.
        const val CHARSET = "UTF-8"
    }
}
