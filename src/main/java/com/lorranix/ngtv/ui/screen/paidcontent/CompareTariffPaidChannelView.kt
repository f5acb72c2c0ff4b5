/*
 * Shows a centered message naming a channel the tariff lacks, with a compare-tariffs button below
 * it; the view stays hidden until show(channel). The channel given to show() is what makes the
 * button work: hide() clears it, and clicks then do nothing. The click hands off to the injected
 * channel state, so the fields must be injected before any click.
 */
package com.lorranix.ngtv.ui.screen.paidcontent

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorranix.ngtv.App
import com.lorranix.ngtv.common.ChannelState
import com.lorranix.ngtv.data.models.channel.ChannelItem
import com.lorranix.ngtv.ui.channelmenu.model.ChannelMenuState
import javax.inject.Inject
import ua.undernet.tv.R

/**
 * Shown instead of the video of a channel the user's tariff does not include: it says so and
 * offers the tariff comparison, which the channel menu shows for the selected (paid) channel.
 */
class CompareTariffPaidChannelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    @Inject
    lateinit var channelState: ChannelState

    @Inject
    lateinit var channelMenuState: ChannelMenuState

    /**
     * Set by show() and cleared by hide(). While it is null, onCompareTariffs does nothing.
     */
    private var channel: ChannelItem? = null
    private val messageView = TextView(context).apply {
        setTextColor(ContextCompat.getColor(context, R.color.default_text_color))
        gravity = Gravity.CENTER
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(messageView)
        addView(Button(context).apply {
            setText(R.string.compare_tariffs)
            setOnClickListener { onCompareTariffs() }
        })
        visibility = GONE
        // In the layout editor the context has no App, so injection is skipped and the lateinit
        // fields stay unset there.
        if (!isInEditMode) (context.applicationContext as App).appComponent.inject(this)
    }

    fun show(channel: ChannelItem) {
        this.channel = channel
        // The channel's name is filled into the paid_channel_message string.
        messageView.text = resources.getString(R.string.paid_channel_message, channel.name)
        visibility = VISIBLE
    }

    fun hide() {
        channel = null
        visibility = GONE
    }

    private fun onCompareTariffs() {
        if (channel == null) return
        channelState.showPlayback()
    }
}
