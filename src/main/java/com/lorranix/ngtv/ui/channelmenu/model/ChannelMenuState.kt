package com.lorranix.ngtv.ui.channelmenu.model

import com.lorranix.domain.usecases.GetAvailableTariffsUseCase
import com.lorranix.domain.usecases.GetUserInfoUseCase
import com.lorranix.mapper.PaymentPromotionType
import com.lorranix.mapper.TariffInfo
import com.lorranix.ngtv.common.MainScreenContract
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import io.reactivex.Maybe
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

/**
 * What the paid-channel views (the paid-content level of the channel menu and the overlay on the
 * screen) show and offer: the channel, the two tariffs compared, the user's payment promotion and
 * the way to payment.
 */
@Singleton
class ChannelMenuState @Inject constructor(
    private val channelListView: MainScreenContract.ChannelListView,
    private val availableTariffs: GetAvailableTariffsUseCase,
    private val userInfo: GetUserInfoUseCase,
    private val activityRouter: ActivityRouter
) {

    /**
     * The channel of the channel list with this id; empty when there is none.
     */
    fun findChannel(channelId: Int): Maybe<ChannelItem> =
        channelListView.observeSortedChannels()
            .firstElement()
            .flatMap { channels -> Maybe.fromCallable<ChannelItem> { channels.firstOrNull { it.channelId == channelId } } }

    /**
     * The cheapest and the priciest tariff.
     */
    fun compareTariffs(): Single<Pair<TariffInfo, TariffInfo>> = availableTariffs.getCompareTariffInfo()

    fun paymentPromotion(): Single<PaymentPromotionType> = userInfo.getPaymentPromotion()

    fun openPayment() = activityRouter.navigateToPayment(PAYMENT_SOURCE)

    private companion object {
        const val PAYMENT_SOURCE = "channel_menu"
    }
}
