/*
 * Static setters that write a ChannelState and a ChannelMenuState straight into a
 * CompareTariffPaidChannelView's fields.
 */
package com.lorranix.ngtv.ui.screen.paidcontent;

import com.lorranix.ngtv.common.ChannelState;
import com.lorranix.ngtv.ui.channelmenu.model.ChannelMenuState;

/**
 * Injects dependencies into the fields of {@link CompareTariffPaidChannelView}.
 */
public final class PaidChannelViewSetters {

    /**
     * The value is stored as given, and nothing here checks for null or replaces a value that was
     * set earlier.
     */
    public static void setPaidChannelInfo(CompareTariffPaidChannelView paidChannelView, ChannelState channelState) {
        paidChannelView.channelState = channelState;
    }

    public static void setChannelMenuState(CompareTariffPaidChannelView paidChannelView, ChannelMenuState channelMenuState) {
        paidChannelView.channelMenuState = channelMenuState;
    }
}
