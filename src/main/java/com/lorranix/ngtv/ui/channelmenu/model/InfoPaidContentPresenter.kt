/*
 * Runs one combined load per channel id against ChannelMenuState and reports its result to the
 * view. A new load or reset replaces the stored subscription, and goToPayment only forwards to the
 * state.
 */
package com.lorranix.ngtv.ui.channelmenu.model

import com.lorranix.common.SchedulerProvider
import com.lorranix.common.rx.DisposableUtils
import com.lorranix.mapper.PaymentPromotionType
import com.lorranix.ngtv.domain.dialog.logging.AppLog
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3

/**
 * Loads what the tariff comparison of a paid channel shows. Until the view has its
 * ChannelMenuState nothing is loaded and the view keeps showing its progress.
 */
class InfoPaidContentPresenter(
    private val view: InfoPaidContentContract.View,
    private val schedulerProvider: SchedulerProvider
) {
    /**
     * Set by CompareTariffView's injected setter; read on each load and payment call.
     */
    var channelMenuState: ChannelMenuState? = null
    private var loading: Disposable? = null

    fun load(channelId: Int) {
        val state = channelMenuState ?: return
        DisposableUtils.dispose(loading)
        // zip waits for all three sources. An empty channel lookup becomes NoSuchElementException
        // through toSingle and, like a tariff failure, fails the whole load, which is only logged.
        // A promotion failure becomes NoPromotion instead.
        loading = Single.zip(
            state.findChannel(channelId).toSingle(),
            state.compareTariffs(),
            state.paymentPromotion().onErrorReturnItem(PaymentPromotionType.NoPromotion),
            Function3 { channel, tariffs, promotion -> Triple(channel, tariffs, promotion) }
        )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ (channel, tariffs, promotion) -> view.showInfo(channel, tariffs, promotion) },
                { AppLog.logException(TAG, "paid channel $channelId", it) })
    }

    fun goToPayment() {
        channelMenuState?.openPayment()
    }

    fun reset() {
        DisposableUtils.dispose(loading)
        loading = null
    }

    private companion object {
        const val TAG = "InfoPaidContent"
    }
}
