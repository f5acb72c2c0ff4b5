/*
 * Shows the tariff comparison for a paid channel. The view builds its own
 * InfoPaidContentPresenter, and injection through the app's component hands that presenter its
 * ChannelMenuState. The presenter loads the channel, both tariffs and the promotion, then calls
 * showInfo on the UI thread, which swaps the progress for the content. reset clears the texts and
 * the presenter's load and returns to the progress.
 */
package com.lorranix.ngtv.ui.channelmenu.model

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lorranix.common.SchedulerProvider
import com.lorranix.mapper.PaymentPromotionType
import com.lorranix.mapper.TariffInfo
import com.lorranix.ngtv.App
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.util.format.formatPrice
import javax.inject.Inject
import ua.undernet.tv.R

/**
 * Why a paid channel does not play: the channel, the tariff the user can have and the one that
 * carries it, side by side, and a button to payment.
 */
class CompareTariffView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), InfoPaidContentContract.View {

    /**
     * Must stay above the init block: Kotlin runs property initializers and init blocks in order,
     * and both the click listener and the setter called during injection use this presenter.
     */
    val presenter = InfoPaidContentPresenter(this, SchedulerProvider())

    val btnGoToPayment: Button
    private val content: View
    private val progress: ProgressBar
    private val title: TextView
    private val basicTariff: TextView
    private val premiumTariff: TextView

    init {
        inflate(context, R.layout.view_channel_menu_compare_tariff, this)
        btnGoToPayment = findViewById(R.id.compare_tariff_go_to_payment)
        content = findViewById(R.id.compare_tariff_content)
        progress = findViewById(R.id.compare_tariff_progress)
        title = findViewById(R.id.compare_tariff_title)
        basicTariff = findViewById(R.id.compare_tariff_basic)
        premiumTariff = findViewById(R.id.compare_tariff_premium)
        btnGoToPayment.setOnClickListener { presenter.goToPayment() }
        (context.applicationContext as? App)?.appComponent?.inject(this)
    }

    /**
     * Called by the app component's inject in init. Without an App application context it never
     * runs, the presenter keeps a null state, nothing loads and the button does nothing.
     */
    @Inject
    fun setChannelMenuState(channelMenuState: ChannelMenuState) {
        presenter.channelMenuState = channelMenuState
    }

    fun showProgress() {
        // INVISIBLE keeps the content's space in the frame while the progress shows.
        content.visibility = View.INVISIBLE
        progress.visibility = View.VISIBLE
    }

    override fun showInfo(channelItem: ChannelItem, compareTariffsPair: Pair<TariffInfo, TariffInfo>, paymentPromotionType: PaymentPromotionType?) {
        title.text = resources.getString(R.string.channel_menu_paid_channel, channelItem.name)
        basicTariff.text = describe(compareTariffsPair.first)
        premiumTariff.text = describe(compareTariffsPair.second)
        // Only a Promotion with isForOneUah true switches the label; NoPromotion or null falls
        // back to the plain subscribe text.
        val promotion = paymentPromotionType as? PaymentPromotionType.Promotion
        btnGoToPayment.setText(
            if (promotion?.isForOneUah == true) R.string.channel_menu_subscribe_for_one_uah else R.string.channel_menu_subscribe
        )
        progress.visibility = View.GONE
        content.visibility = View.VISIBLE
        // Puts the remote's focus on the one action the view offers.
        btnGoToPayment.requestFocus()
    }

    private fun describe(tariff: TariffInfo) =
        resources.getString(R.string.channel_menu_tariff_price, tariff.title, tariff.price.formatPrice(), tariff.currency)

    /**
     * Drops what was shown and what is loading.
     */
    fun reset() {
        presenter.reset()
        title.text = null
        basicTariff.text = null
        premiumTariff.text = null
        showProgress()
    }
}
