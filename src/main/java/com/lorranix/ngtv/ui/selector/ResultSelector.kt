package com.lorranix.ngtv.ui.selector

import com.lorranix.ngtv.data.models.channel.ChannelItem

/**
 * The channel list to show for a typed number, and the position of the channel with that number
 * in it (-1 when none has it).
 */
class ResultSelector(private val number: Int, private val items: ArrayList<ChannelItem>) {

    fun hasItems() = items.isNotEmpty()

    fun getItems() = items

    fun getSelection() = items.indexOfFirst { it.number == number }
}
