package com.lorranix.ngtv.ui.channelmenu.model

import com.lorranix.ngtv.data.models.channel.ChannelItem

/**
 * What the channel menu is asked from outside it.
 */
interface ChannelMenuState {
    /**
     * Opens the tariff comparison of a paid channel (InfoPaidContentView).
     */
    fun showPaidContentInfo(channel: ChannelItem)
}
