/*
 * Declares the single view callback that shows a channel's paid-content info with two compared
 * tariffs and an optional payment promotion.
 */
package com.lorranix.ngtv.ui.channelmenu.model

import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.mapper.PaymentPromotionType
import com.lorranix.mapper.TariffInfo

interface InfoPaidContentContract {
    interface View {
        fun showInfo(channelItem: ChannelItem, compareTariffsPair: Pair<TariffInfo, TariffInfo>, paymentPromotionType: PaymentPromotionType?)
    }
}
